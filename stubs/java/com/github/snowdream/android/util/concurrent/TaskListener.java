// Stand-in for the snowdream library's task listener base (the app only extends it, with two type parameters).
package com.github.snowdream.android.util.concurrent;

public class TaskListener<Progress, Result> {
}
