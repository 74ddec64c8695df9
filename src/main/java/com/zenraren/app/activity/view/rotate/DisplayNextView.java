/*
 * Animation listener that acts when an animation ends, choosing its branch from the order value it
 * was built with. Only the second-clockwise order does anything: it posts a SwapViews task to the
 * host activity's root view, so the task runs on a later pass of the UI thread rather than inside
 * the end callback. The other order values, and every branch of SwapViews, fall straight through.
 */
package com.zenraren.app.activity.view.rotate;

import android.app.Activity;
import android.view.animation.Animation;

import com.zenraren.app.activity.diagnosis.DiagnosisMainActivity;

/**
 * 旋转动画的监听
 */
public class DisplayNextView implements Animation.AnimationListener {

    /**
     * Fixed at construction and read both by doSomethingOnEnd (through the argument) and by
     * SwapViews (directly).
     */
    int order;
    Activity ac;
    Object obj;

    public DisplayNextView(Activity ac, int order) {
        this.ac = ac;
        this.order = order;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Always passes the stored order, so each listener instance takes one fixed branch.
        doSomethingOnEnd(order);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 动画结束时执行对应的事件
     */
    public void doSomethingOnEnd(int _order) {
        switch (_order) {
        case Constants.KEY_FIRST_INVERSE:
            break;
        case Constants.KEY_FIRST_CLOCKWISE:
            break;
        case Constants.KEY_SECOND_INVERSE:
            break;
        // Here the activity given to the constructor must be a DiagnosisMainActivity, or the cast
        // throws ClassCastException.
        case Constants.KEY_SECOND_CLOCKWISE:
            ((DiagnosisMainActivity) ac).mRootview.post(new SwapViews());
            break;
        default:
            break;
        }
    }

    /**
     * 视图切换任务，根据相应的order变量值执行相应的逻辑
     */
    private final class SwapViews implements Runnable {
        @Override
        public void run() {
            // Switches on the outer listener's order field, not on the argument that was passed to
            // doSomethingOnEnd.
            switch (order) {
            case Constants.KEY_FIRST_INVERSE:
                break;
            case Constants.KEY_FIRST_CLOCKWISE:
                break;
            case Constants.KEY_SECOND_INVERSE:
                break;
            case Constants.KEY_SECOND_CLOCKWISE:
                break;
            default:
                break;
            }
        }
    }
}
