/*
 * Declares an empty class with no members in the keyboard package.
 */
package app.keyboard;

public class KeyboardStub {
}
