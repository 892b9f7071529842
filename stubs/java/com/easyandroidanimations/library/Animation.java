// Stand-in for the easyandroidanimations library's animation base type (handed to AnimationListener).
package com.easyandroidanimations.library;

public abstract class Animation {
}
