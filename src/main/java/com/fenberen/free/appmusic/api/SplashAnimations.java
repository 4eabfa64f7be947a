/*
 * Builds one AnimationSet whose five parts share a single interpolator on a 3000 ms timeline. From
 * 0 to 500 ms the view fades in while rising one own height into place. From 500 to 2500 ms alpha
 * holds at 1, and from 2500 to 3000 ms the view fades out while moving down one own height.
 */
package com.fenberen.free.appmusic.api;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Slides and fades a view in, holds it, then slides and fades it out.
 */
public class SplashAnimations {

    public AnimationSet buildSplashAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1f);
        fadeInAnimation.setStartOffset(0);
        fadeInAnimation.setDuration(500);
        // animation Up
        Animation mAnimationUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        mAnimationUp.setStartOffset(0);
        mAnimationUp.setDuration(500);
        // A 1-to-1 alpha keeps the view opaque through the 2000 ms gap between the two phases.
        Animation fadeOutStart = new AlphaAnimation(1f, 1f);
        fadeOutStart.setStartOffset(500);
        fadeOutStart.setDuration(2000);
        Animation fadeOutAnimation = new AlphaAnimation(1f, 0.0f);
        fadeOutAnimation.setStartOffset(500 + 2000);
        fadeOutAnimation.setDuration(500);
        // animation Down
        Animation mAnimationDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        mAnimationDown.setStartOffset(500 + 2000);
        mAnimationDown.setDuration(500);
        // Add Animation
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(mAnimationUp);
        animationSet.addAnimation(fadeOutStart);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.addAnimation(mAnimationDown);
        return animationSet;
    }
}
