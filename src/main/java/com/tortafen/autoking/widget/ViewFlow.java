package com.tortafen.autoking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Shows one of its child views at a time; FlowIndicator names its ViewSwitchListener.
 */
public class ViewFlow extends ViewFlipper {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        // Only the attribute constructor exists, so the view is built from a layout.
        super(context, attrs);
    }
}
