/* Stand-in, not the real thing: part of Fragmentation (me.yokeyword), not served by Maven Central (see the class comment). */
package me.yokeyword.fragmentation.anim;

/**
 * Fragmentation's horizontal slide animator (no animations played).
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
}
