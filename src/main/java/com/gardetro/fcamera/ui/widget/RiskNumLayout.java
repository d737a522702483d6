/*
 * Shows the number of detected risks, with a count that bobs up and down without end. The
 * constructor inflates the row and starts the animation at once. setRiskNum then chooses between
 * the safe title and the count layout.
 */
package com.gardetro.fcamera.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.util.ViewUtils;

/**
 * 动态风险个数widget
 */
public class RiskNumLayout extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView numView;

    /**
     * Public so a host can cancel the endless animation, for example when the view goes away.
     */
    public ObjectAnimator shakeAnimator;

    public RiskNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.risk_num, this, true);
        setOrientation(LinearLayout.HORIZONTAL);

        titleView = findViewById(R.id.base_1);
        subtitleView = findViewById(R.id.base_2);
        numView = findViewById(R.id.num);

        if (shakeAnimator != null && shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
        // Moves the count 10px down, back, 10px up and back in each 1000 ms cycle.
        shakeAnimator = ObjectAnimator.ofFloat(numView, "translationY", 0f, 10f, 0f, -10f, 0f);
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // The one-second delay applies only before the first cycle; repeats follow each other with
        // no gap.
        shakeAnimator.setStartDelay(1000);
        shakeAnimator.setDuration(1000);
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Resets the count to its resting position so a cancel in mid-cycle does not leave
                // it offset.
                numView.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shakeAnimator.start();
    }

    public void setRiskNum(int num) {
        // Only zero takes the safe title; any other value, negative included, shows the count.
        // Zero also passes false to ViewUtils.setVisibleOrGone for the count and the subtitle.
        if (num == 0) {
            titleView.setText(R.string.detect_result_safe);
            ViewUtils.setVisibleOrGone(numView, false);
            ViewUtils.setVisibleOrGone(subtitleView, false);
        } else {
            titleView.setText(R.string.detect_result_num_1);
            ViewUtils.setVisibleOrGone(numView, true);
            ViewUtils.setVisibleOrGone(subtitleView, true);
            // Pads with spaces, so 3 is shown as " 3 ".
            numView.setText(" " + num + " ");
        }
    }
}
