package com.tortafen.autoking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows one of its child views at a time and tells its ViewSwitchListener (a FlowIndicator) which
 * one is shown.
 */
public class ViewFlow extends ViewFlipper {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private ViewSwitchListener mViewSwitchListener;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(getCurrentView(), getDisplayedChild());
        }
    }
}
