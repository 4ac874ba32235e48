/*
 * Hides a floating action button while nested content scrolls down and brings it back otherwise,
 * as a CoordinatorLayout behavior. Only vertical nested scrolls are accepted, and then each scroll
 * step animates the button's vertical translation.
 */
package com.dalnolor.bhagavadgita.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabScrollBehaviour extends FloatingActionButton.Behavior {
    /**
     * This two-argument form is what CoordinatorLayout calls when the behavior is named in XML;
     * both arguments go unused.
     */
    public FabScrollBehaviour(Context context, AttributeSet attributeSet) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        return isVerticalAxis(axes);
    }

    public boolean isVerticalAxis(int axes) {
        // An exact comparison, so a scroll that reports both axes together is not accepted.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyConsumed > 0) {
            // A positive consumed delta means the content moved down. The button slides four times
            // its own height, so a 56 px button moves 224 px, off screen.
            child.animate().translationY(child.getHeight() * 4).setInterpolator(new AccelerateInterpolator(2.0f)).start();
        }
        else {
            // Any zero or negative consumed delta, including pure horizontal steps, slides the
            // button back to its resting position.
            child.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        }
    }
}
