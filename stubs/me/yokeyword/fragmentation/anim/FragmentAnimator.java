/* Stand-in, not the real thing: part of Fragmentation (me.yokeyword), not served by Maven Central (see the class comment). */
package me.yokeyword.fragmentation.anim;

/**
 * Fragmentation's transition description. The stand-in's
 * transactions play no animations, so it holds nothing.
 */
public class FragmentAnimator {
}
