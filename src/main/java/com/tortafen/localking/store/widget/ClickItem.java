package com.tortafen.localking.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One choice of a group (each needs its own android:tag): a click checks it and tells the
 * group, which unchecks the others. The checked state shows as the selected state.
 */
public class ClickItem extends TextView {

	public interface OnCheck {
		void onCheck(View v, boolean checked);
	}

	private OnCheck mOnCheck;

	public ClickItem(Context context) {
		super(context);
		init();
	}

	public ClickItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClickItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click only ever checks. Clicking a checked item keeps it checked and tells the
				// group again.
				setChecked(true);
				if (mOnCheck != null) {
					// The group is told of this item, so it can match the item's android:tag.
					mOnCheck.onCheck(ClickItem.this, true);
				}
			}
		});
	}

	public void setChecked(boolean checked) {
		// The checked state is kept as the view's selected state, so a selector drawable can show
		// it.
		setSelected(checked);
	}

	public boolean isChecked() {
		return isSelected();
	}

	public void setOnCheck(OnCheck onCheck) {
		mOnCheck = onCheck;
	}
}
