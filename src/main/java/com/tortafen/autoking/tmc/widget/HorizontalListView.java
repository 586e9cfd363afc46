/*
 * Every scroll step runs through onLayout. Gestures and scrollTo only move mNextX or start the
 * Scroller, then request a layout. onLayout clamps mNextX to the range 0 to mMaxX, detaches
 * children that left the view, attaches adapter views on either side and shifts every child by the
 * change from mCurrentX. Detached children wait in a queue and are passed as convertView to the
 * next getView call. While the Scroller is still running, onLayout posts another layout request,
 * which drives flings and smooth scrolls frame by frame.
 */
package com.tortafen.autoking.tmc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out from left to right, moved by dragging and flinging. Only the items in view are
 * attached; an item scrolled out is handed back to the adapter as the convertView of the next one.
 * A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter positions just left and just right of the attached items. */
    private int mLeftViewIndex = -1;
    private int mRightViewIndex = 0;
    /**
     * mCurrentX is the scroll offset the attached children are laid out for; mNextX is the offset
     * the next onLayout moves to.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * This is the upper bound for mNextX; it stays at Integer.MAX_VALUE until fillList attaches
     * the last adapter item.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first attached item, relative to this view (zero or negative). */
    private int mDisplayOffset = 0;
    /**
     * The data observer sets this flag and onLayout reads it, both holding the lock on this view.
     */
    private boolean mDataChanged = false;
    /**
     * Views detached by removeNonVisibleItems are reused by fillList on either side.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * onChanged keeps the scroll offset, because onLayout lays out from the first item at the old
     * offset; onInvalidated drops the offset through reset.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                mDataChanged = true;
            }
            updateEmptyView();
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            updateEmptyView();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling so the content stays under the finger.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                synchronized (HorizontalListView.this) {
                    // Velocity is negated because a leftward swipe has a negative velocityX and
                    // must raise the offset; the fling is bounded from 0 to mMaxX horizontally and
                    // pinned vertically.
                    mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                }
                requestLayout();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                synchronized (HorizontalListView.this) {
                    // distanceX is the previous x minus the current x, so dragging left by 10
                    // pixels adds 10 to the offset.
                    mNextX += (int) distanceX;
                }
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Children sit in adapter order from the left, so child i is position
                // mLeftViewIndex + 1 + i; with mLeftViewIndex 4, the first child is position 5.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = mLeftViewIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The summed width of the items before position: scrollTo that offset puts the item at the
     * left edge.
     */
    public static int getItemWidthofListView(Context context, HorizontalListView listView, int position) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int width = 0;
        // The loop stops at the adapter's count, so a position past the end yields the width of
        // the whole list.
        for (int i = 0; i < position && i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            listView.measureItem(item);
            width += item.getMeasuredWidth();
        }
        return width;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes reach this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
        updateEmptyView();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls smoothly so that x is the offset of the left edge.
     */
    public synchronized void scrollTo(int x) {
        // The scroll starts from mNextX rather than mCurrentX, so a scroll requested before the
        // next layout begins at the pending offset.
        mScroller.startScroll(mNextX, 0, x - mNextX, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first; the gesture detector still gets every event, so a drag
        // over an item scrolls the list.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    /** AdapterView only checks for emptiness when the empty view is set. */
    private void updateEmptyView() {
        if (getEmptyView() != null) {
            setEmptyView(getEmptyView());
        }
    }

    /**
     * Puts the scroll state back at the start and detaches all children; the recycle queue is left
     * as it is.
     */
    private synchronized void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
    }

    private void measureItem(View item) {
        // Items are measured at their natural width; height is capped at this view's height once
        // it has one and left unconstrained before that.
        int heightSpec = getHeight() > 0
                ? MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // A view without layout params gets wrap-content width and match-parent height.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the child without requesting another layout while onLayout runs;
        // viewPos -1 appends on the right and 0 prepends on the left.
        addViewInLayout(child, viewPos, params, true);
        measureItem(child);
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // New data is laid out again from the first item, keeping the scroll offset.
            int oldCurrentX = mCurrentX;
            reset();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // computeScrollOffset advances a running fling or scrollTo, and its current x becomes the
        // target offset.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Clamping also stops the scroller, so a fling does not keep running past either end.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // dx is how far the children move: taking the offset from 100 to 130 gives dx -30, which
        // shifts each child 30 pixels left.
        int dx = mCurrentX - mNextX;
        // Removing before filling frees views for fillList to reuse; positioning comes last so
        // that every child, old or new, is shifted by dx exactly once.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;

        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void fillList(int dx) {
        View last = getChildAt(getChildCount() - 1);
        // Edges are tested with dx applied, meaning where the children will be after this layout;
        // with no children, mDisplayOffset serves as both edges.
        int rightEdge = last != null ? last.getRight() : mDisplayOffset;
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // When the last item is attached, mMaxX becomes the offset that brings its right edge
            // to the view's right edge: mCurrentX 0, right edge 1500 and width 1000 give 500,
            // while a list narrower than the view gives 0.
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }

        View first = getChildAt(0);
        int leftEdge = first != null ? first.getLeft() : mDisplayOffset;
        // Items are added on the left while a gap would open there, and mDisplayOffset moves left
        // by each width so that positionItems starts at the new first child.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child whose right edge would be at or left of 0 after the shift is dropped, and
        // mDisplayOffset grows by its width so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // A child starting at or beyond the width is dropped and mRightViewIndex steps back, so
        // fillList attaches that item again when it comes back into view.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // mDisplayOffset absorbs this layout's shift, and the children are then placed end to
            // end from it at the top of the view.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }
}
