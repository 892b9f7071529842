// Stand-in for the easyandroidanimations library's listener: told when an animation has ended (main thread).
package com.easyandroidanimations.library;

public interface AnimationListener {
    void onAnimationEnd(Animation animation);
}
