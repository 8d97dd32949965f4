package com.ralrotix.core.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * Runnable that carries a fixed index, string pair and animations, and hands them to
 * UpgradeActivity._lambda$initView$1 each time it runs.
 */
public final class UpgradeActivityRunnable implements Runnable {

    private final UpgradeActivity activity;

    private final int index;

    private final String first;

    private final String second;

    private final Animation animation;

    private final AnimationSet animationSet;

    public UpgradeActivityRunnable(UpgradeActivity activity, int index, String first,
                                   String second, Animation animation, AnimationSet animationSet) {
        this.activity = activity;
        this.index = index;
        this.first = first;
        this.second = second;
        this.animation = animation;
        this.animationSet = animationSet;
    }

    @Override
    public final void run() {
        UpgradeActivity._lambda$initView$1(activity, index, first, second, animation, animationSet);
    }
}
