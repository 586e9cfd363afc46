/*
 * Keeps one gesture's state across touch events. A down records the point and the row under it;
 * moves decide whether the gesture is horizontal, cancel the list's own handling and shift the row
 * with the finger; the up either slides the row out or springs it back. slideOut notifies the
 * listener only after the animation ends. The VelocityTracker lives for exactly one gesture, from
 * down until it is recycled.
 */
package com.tortafen.autoking.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose items can be swiped off sideways: an item dragged past half the list's width,
 * or flung, slides out and the RemoveListener is told its position and direction; the listener
 * removes it from the data. A shorter drag puts the item back.
 */
public class SlideCutListView extends ListView {

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    /** Pixels per second above which a swipe counts as a fling. */
    private static final int SNAP_VELOCITY = 600;

    private final int mTouchSlop;
    private RemoveListener mRemoveListener;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    /**
     * Stays INVALID_POSITION when the down lands outside every row; mItemView is then null and
     * moves are ignored.
     */
    private int mSlidePosition = INVALID_POSITION;
    private View mItemView;
    private boolean mSliding;

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                mSlidePosition = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition returns an adapter position, while getChildAt counts only the
                // visible children. For example, position 12 with the first visible position at 10
                // is child 2.
                mItemView = mSlidePosition == INVALID_POSITION ? null : getChildAt(mSlidePosition - getFirstVisiblePosition());
                // A tracker left over from a gesture that ended without an up or cancel is
                // recycled here.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mItemView == null || mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(ev);
                float dx = ev.getX() - mDownX;
                // Sliding starts only when horizontal travel passes the touch slop while vertical
                // travel stays inside it. Once set, it holds for the rest of the gesture even if
                // the finger then moves vertically.
                if (!mSliding && Math.abs(dx) > mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    mSliding = true;
                    // The list stops its own press, long press and scroll for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    // The offset is the total horizontal travel since the down, so the row follows
                    // the finger one to one.
                    mItemView.setTranslationX(dx);
                    // Consuming the move keeps it from the list, so the list does not scroll while
                    // a row slides.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    mVelocityTracker.addMovement(ev);
                    // A units value of 1000 gives pixels per second, the same unit as
                    // SNAP_VELOCITY.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    float distance = ev.getX() - mDownX;
                    boolean fling = Math.abs(velocityX) > SNAP_VELOCITY;
                    // A cancel never removes a row. Direction comes from the velocity's sign when
                    // flung, otherwise from the distance. For example, on a 1080 px wide list a
                    // slow 600 px drag passes 540 and goes RIGHT, and a 300 px drag leftward at
                    // -900 px/s is a fling and goes LEFT.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && (fling || Math.abs(distance) > getWidth() / 2)) {
                        slideOut(mItemView, mSlidePosition, (fling ? velocityX : distance) > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT);
                    } else {
                        // The row animates back to its resting place.
                        mItemView.animate().translationX(0);
                    }
                    recycleVelocityTracker();
                    return true;
                }
                // Gestures that never slid reach the list unchanged, so taps and scrolls still
                // work.
                recycleVelocityTracker();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void slideOut(final View itemView, final int position, final RemoveDirection direction) {
        // The row moves a full list width, which takes it off screen on the chosen side.
        itemView.animate()
                .translationX(direction == RemoveDirection.RIGHT ? getWidth() : -getWidth())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view is recycled for another item, so it comes back in place.
                        itemView.setTranslationX(0);
                        if (mRemoveListener != null) {
                            // The position is the one captured at the down; the listener is
                            // expected to remove that item and refresh the adapter.
                            mRemoveListener.removeItem(direction, position);
                        }
                    }
                });
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            // Nulling the tracker makes later moves in the same gesture do nothing until the next
            // down.
            mVelocityTracker = null;
        }
    }
}
