package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.List;

/**
 * Stand-in for florent37's ViewAnimator, which is not served here: animate(views) gives an
 * AnimationBuilder, whose start() plays its animations together as an android.animation
 * AnimatorSet.
 */
public class ViewAnimator {

    private final AnimatorSet animatorSet = new AnimatorSet();

    ViewAnimator(List<Animator> animators, long duration) {
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    ViewAnimator start() {
        animatorSet.start();
        return this;
    }
}
