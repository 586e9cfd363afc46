/*
 * Shows a small dialog-style window of reserved navigation destinations, preselects the first
 * entry and, unless cancelled, starts guidance to the selected entry when a ten-second countdown
 * ends. A static isRunning flag and activity reference are shared with the rest of the app, so
 * RemoteNaviManager's polling timer skips its queries while this window is open. Tapping a row
 * changes the selection, and confirming starts guidance at once. Both the countdown and the
 * confirm button close the window one second after guidance is requested. On destroy the activity
 * calls WebAgent.removeAllReservedNavi, clears the shared state and cancels the countdown.
 */
package com.tortafen.autoking.remote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.account.web.parse.NoMessageParse;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.remote.manager.NaviAction;
import com.tortafen.autoking.remote.model.ReservedNavi;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class RemoteNaviListDialogActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; NaviAction receives it as the context.
     */
    static Activity mActivity;
    /**
     * True from onCreate until onDestroy, and read by RemoteNaviManager's timer thread and by both
     * countdown callbacks.
     */
    private static boolean isRunning = false;

    public static synchronized boolean isRunning() {
        return isRunning;
    }

    private static final int AUTO_NAVI_WAIT_TIME = 10 * 1000;
    public static final String BUNDLE_KEY_REMOTE_NAVI_INFO_LIST = "bundle_remote_navi_info_list";
    /**
     * Child indexes of mViewFlipper: 0 is the list page and 1 is the confirmation page.
     */
    final int VIEW_FLIPPER_LIST = 0, VIEW_FLIPPER_CLICKED = 1;
    /**
     * Seconds shown on the confirm button, starting at 10 and dropping by one per tick.
     */
    int mCountDownTime;

    ReservedNavi mRemoteNaviInfoClicked;
    ArrayList<ReservedNavi> mRemoteNaviInfoList;
    ViewFlipper mViewFlipper;
    ListView mListViewRemoteNavi;
    TextView mTextViewClicked;
    Button mButtonClickedConfirm;

    /**
     * Runs for 10 s with 1 s ticks. Each tick decrements mCountDownTime and relabels the confirm
     * button, so 10 becomes 9 on the first tick. Both callbacks return without acting once
     * isRunning is false.
     */
    final CountDownTimer mCountDownTimer = new CountDownTimer(AUTO_NAVI_WAIT_TIME, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            if (!RemoteNaviListDialogActivity.isRunning()) {
                mCountDownTimer.cancel();
                return;
            }

            mCountDownTime--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mButtonClickedConfirm.setText(getString(R.string.remote_navi_auto_navi_timer, mCountDownTime));
                }
            });
        }

        @Override
        public void onFinish() {
            if (!RemoteNaviListDialogActivity.isRunning()) {
                mCountDownTimer.cancel();
                return;
            }

            // Uses whichever entry is selected when time runs out, which a list tap may have
            // changed.
            a5iNavi(mRemoteNaviInfoClicked);
            finishSelfAfterDelay();
        }
    };

    public static Intent getIntent(Context context, ArrayList<ReservedNavi> remoteNaviInfoArrayList) {

        Intent intent = new Intent(context, RemoteNaviListDialogActivity.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK clears the existing
        // task before this activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Stored as a parcelable array list under the key that getBundle reads back.
        intent.putExtra(BUNDLE_KEY_REMOTE_NAVI_INFO_LIST, remoteNaviInfoArrayList);

        return intent;
    }

    @Override
    protected boolean needToSetWallpaper() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRunning = true;
        mActivity = this;
        // Sets a fixed window size in pixels, so the window keeps its dialog size whatever the
        // screen size.
        getWindow().setLayout(680, 420);

        // The countdown starts as soon as the activity is created, before any user input.
        autoNaviInTenSecs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the application context because this activity is going away, and the request runs
        // on a new cached thread pool instead of through execute().
        removeAllReservedNaviWebService(getApplicationContext());
        // Clearing the flag lets RemoteNaviManager resume polling and makes any pending countdown
        // callback return early.
        isRunning = false;
        mActivity = null;

        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    private void removeAllReservedNaviWebService(final Context c) {
        new AutoKingDialogWebAsyncTask<>(c, new WebAgentCallback<NoMessageParse>() {

            @Override
            public NoMessageParse getWebAgentResult() {
                return WebAgent.removeAllReservedNavi(c);
            }
        }).notShowProgressDialog().notShowNetworkDialog().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void getBundle() {
        // Leaves the list null when there is no intent, and setupViews then closes the window.
        if (getIntent() != null)
            mRemoteNaviInfoList = getIntent().getParcelableArrayListExtra(BUNDLE_KEY_REMOTE_NAVI_INFO_LIST);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_navi_list_dialog;
    }

    @Override
    public void findViews() {
        mListViewRemoteNavi = (ListView) findViewById(R.id.listview_remote_navi);
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        mTextViewClicked = (TextView) findViewById(R.id.textview_poi_name_clicked);
        mButtonClickedConfirm = (Button) findViewById(R.id.button_clicked_confirm);
    }

    @Override
    public void setupViews() {

        // Expects getBundle to have filled mRemoteNaviInfoList already; an absent or empty list
        // closes the window immediately.
        if (mRemoteNaviInfoList == null || mRemoteNaviInfoList.size() == 0) {
            finish();
            return;
        }

        mListViewRemoteNavi.setAdapter(new ListAdapter(getApplicationContext()));
        // Opens straight on the confirmation page with the first entry, so the countdown targets
        // index 0 unless another row is picked.
        mViewFlipper.setDisplayedChild(VIEW_FLIPPER_CLICKED);

        // Just show first entry.
        mRemoteNaviInfoClicked = mRemoteNaviInfoList.get(0);
        mTextViewClicked.setText(mRemoteNaviInfoClicked.getName());
    }

    private void autoNaviInTenSecs() {
        mCountDownTime = 10;
        mCountDownTimer.start();
    }

    @Override
    public void setupListeners() {
        mListViewRemoteNavi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mRemoteNaviInfoList directly because the adapter maps rows
                // one-to-one onto that list.
                mRemoteNaviInfoClicked = mRemoteNaviInfoList.get(position);
                mTextViewClicked.setText(getString(R.string.remote_navi_confirm_content, mRemoteNaviInfoClicked.getName()));
                mViewFlipper.setDisplayedChild(VIEW_FLIPPER_CLICKED);
            }
        });

        findViewById(R.id.button_list_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.button_clicked_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonClickedConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does the same as the countdown's onFinish, triggered early by the user.
                a5iNavi(mRemoteNaviInfoClicked);
                finishSelfAfterDelay();
            }
        });
    }

    private void a5iNavi(ReservedNavi info) {
        // Always sends Empty_Status as the plan state.
        NaviAction.a5iNavibyAidl(mActivity, info, NaviAction.Empty_Status);
    }

    private void finishSelfAfterDelay() {
        // finish runs one second later on the looper of the thread that created this Handler.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1 * 1000);
    }

    class ListAdapter extends BaseAdapter {

        Context mContext;

        private ListAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return mRemoteNaviInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRemoteNaviInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call, but the tagged holder replaces it when a row
            // view is recycled.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.inflate_remote_navi_list_item, null);
                findViews(convertView, holder);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Rebinds the text on every call, so recycled rows never keep a previous entry's name.
            setupViews(holder, mRemoteNaviInfoList.get(position));

            return convertView;
        }

        private void findViews(View view, ViewHolder holder) {
            holder.mTextViewPoiName = (TextView) view.findViewById(R.id.textview_poi_name);
        }

        private void setupViews(ViewHolder holder, ReservedNavi info) {
            holder.mTextViewPoiName.setText(info.getName());
        }

        class ViewHolder {
            TextView mTextViewPoiName;
        }
    }
}
