/* Stand-in, not the real thing: part of Fragmentation (me.yokeyword), not served by Maven Central (see the class comment). */
package me.yokeyword.fragmentation.anim;

/**
 * Stand-in, not the real thing: Fragmentation's transition description. It only names the animations
 * (enter, exit, popEnter, popExit); the stand-in's transactions do not play them.
 */
public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
