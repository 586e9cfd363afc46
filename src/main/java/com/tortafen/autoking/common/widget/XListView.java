package com.tortafen.autoking.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortafen.autoking.R;

/**
 * A ListView with pull-to-refresh: its first header view is the refresh header, pulled open by
 * dragging down at the top of the list; released beyond its full height it asks the listener to
 * refresh and stays open until stopRefresh. An optional footer asks the listener for more items.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The header opens at this fraction of the finger's travel. */
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener mListener;
    private final View mHeaderContainer;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final int mHeaderContentHeight;
    private TextView mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    /**
     * -1 means no previous Y. It is set on DOWN and cleared on every release.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        mHeaderContainer = headerView.findViewById(R.id.xlistview_header_container);
        mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Added in the constructor, before any adapter can be set, so the header is always
        // position 0. A first visible position of 0 therefore means the header row is on screen.
        addHeaderView(headerView);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE, unlike GONE, keeps the content's place in the layout.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * With load-more enabled the list ends in a footer that asks the listener for more items.
     */
    public void setPullLoadEnable(boolean enable) {
        // A repeated enable adds no second footer. Disabling drops the view, so a later enable
        // inflates a new one.
        if (enable && mFooterView == null) {
            mFooterView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, this, false);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onLoadMore();
                    }
                }
            });
            addFooterView(mFooterView);
        } else if (!enable && mFooterView != null) {
            removeFooterView(mFooterView);
            mFooterView = null;
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
    }

    /**
     * Closes the header after a refresh.
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE arriving with no DOWN seen starts from its own Y, so its first delta is
                // 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the top, and only while the header is open or the finger moves down.
                // Dragging up therefore closes an open header before the list scrolls.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Dragging 90 px changes the header by 50 px (90 / 1.8).
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // Every action other than DOWN and MOVE counts as a release, CANCEL and
                // second-finger events included.
                mLastY = -1;
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0) {
                    // The header must be strictly taller than its content. While a refresh runs,
                    // further pulls do not call onRefresh again.
                    if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The list always gets the event, so its own scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    /**
     * The refresh header shows as much of its content as its container's height, from the bottom.
     */
    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        // Negative heights clamp to 0. While refreshing, the loading text is left as it is.
        params.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(params);
        if (!mPullRefreshing) {
            mHeaderHint.setText(params.height > mHeaderContentHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    /**
     * A refreshing header stays open at its full height; otherwise it closes.
     */
    private void resetHeaderHeight() {
        // The height jumps at once; nothing is animated.
        setHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
    }
}
