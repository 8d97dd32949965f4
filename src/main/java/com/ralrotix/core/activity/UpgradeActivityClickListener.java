package com.ralrotix.core.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Click listener that holds values captured when the upgrade view was set up. Each click forwards
 * them, together with the clicked view, to UpgradeActivity._lambda$initView$2. All fields are
 * final, so every click reuses the same views, index, strings and animations.
 */
public final class UpgradeActivityClickListener implements View.OnClickListener {

    private final UpgradeActivity activity;

    private final ImageView imageView;

    private final ImageView secondImageView;

    private final RelativeLayout layout;

    private final int index;

    private final String first;

    private final String second;

    private final Animation animation;

    private final AnimationSet animationSet;

    public UpgradeActivityClickListener(UpgradeActivity activity, ImageView imageView,
                                 ImageView secondImageView, RelativeLayout layout, int index,
                                 String first, String second, Animation animation,
                                 AnimationSet animationSet) {
        this.activity = activity;
        this.imageView = imageView;
        this.secondImageView = secondImageView;
        this.layout = layout;
        this.index = index;
        this.first = first;
        this.second = second;
        this.animation = animation;
        this.animationSet = animationSet;
    }

    @Override
    public final void onClick(View v) {
        UpgradeActivity._lambda$initView$2(activity, imageView, secondImageView, layout, index,
                first, second, animation, animationSet, v);
    }
}
