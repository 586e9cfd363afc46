/*
 * Shows the CCTV cameras for one road section, chosen by position from two parallel lists of road
 * nodes, one per direction, that arrive in the launching Intent. getBundle fills the fields, and
 * setupViews reads them, so it depends on getBundle having run first. setupViews draws the widget
 * with no cameras and then starts getCCTVDataTask. That task fetches cameras for both nodes and
 * thins each list through isShowCctv. It then redraws the widget with the result. mTempMeter is
 * shared between the two filter passes, so they must run one after the other.
 */
package com.tortafen.autoking.tmc.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.common.widget.ImageViewLoading;
import com.tortafen.autoking.tmc.model.CCTVData;
import com.tortafen.autoking.tmc.model.KMPTCCTVByNodeOldPost;
import com.tortafen.autoking.tmc.model.KMPTCCTVDataResult;
import com.tortafen.autoking.tmc.model.KMPTNode;
import com.tortafen.autoking.tmc.widget.TmcCCTVWidget;

import java.util.ArrayList;
import java.util.List;

public class TmcInfoCctvActivity extends BaseActivity {

    /**
     * Each key is written in getIntent and read back in getBundle, so a key must be renamed in
     * both places together.
     */
    public static final String BUNLDE_KEY_ROAD_NAME = "bundle_key_road_name";

    public static final String BUNDLE_KEY_WAYCLASS = "bundle_key_wayclass";

    public static final String BUNDLE_KEY_POSITION = "bundle_key_position";

    public static final String BUNDLE_KEY_KMPTNODEDATA_UP_LIST = "bundle_key_kmptnodedata_up_list";

    public static final String BUNDLE_KEY_KMPTNODEDATA_DOWN_LIST = "bundle_key_kmptnodedata_down_list";

    private String mRoadName;

    private int mWayClass;

    private int mPosition;

    private List<KMPTNode> mKmptNodeDataUpList;

    private List<KMPTNode> mKmptNodeDataDownList;

    private TmcCCTVWidget mTmcCCTVWidget;

    private ImageViewLoading mImageViewLoading;

    /**
     * meterM of the last camera isShowCctv accepted. It is reset to meterTo before the up pass and
     * to meterFrom before the down pass, and that reset value is what marks the first camera of a
     * pass.
     */
    private int mTempMeter; // 暫存每次所拜訪的meter值

    /**
     * Builds the launching Intent; position is an index into both node lists, which must have a
     * node at that index for anything to load.
     */
    public static Intent getIntent(Activity activity, String roadName, int wayClass, int position, ArrayList<KMPTNode> KMPTNodeDataUpList, ArrayList<KMPTNode> KMPTNodeDataDownList) {
        Intent intent = new Intent(activity, TmcInfoCctvActivity.class);
        intent.putExtra(BUNLDE_KEY_ROAD_NAME, roadName);
        intent.putExtra(BUNDLE_KEY_WAYCLASS, wayClass);
        intent.putExtra(BUNDLE_KEY_POSITION, position);
        intent.putParcelableArrayListExtra(BUNDLE_KEY_KMPTNODEDATA_UP_LIST, KMPTNodeDataUpList);
        intent.putParcelableArrayListExtra(BUNDLE_KEY_KMPTNODEDATA_DOWN_LIST, KMPTNodeDataDownList);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tmc_cctv;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_tmc_cctv));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRoadName comes from the Intent extra, so the title stays the same across resumes.
        setSystembarTitle(getString(R.string.label_tmc_cctv, mRoadName));
        setTitle(mRoadName);
    }

    @Override
    public void findViews() {
        mImageViewLoading = (ImageViewLoading) findViewById(R.id.imageView_loading);
        mTmcCCTVWidget = (TmcCCTVWidget) findViewById(R.id.tmc_cctv_widget);
    }

    @Override
    public void setupViews() {
        // mPosition defaults to -1 when the extra is absent, which fails this check. If either
        // list is missing or too short, no request is made and the widget is never set up.
        if (mPosition >= 0 && mKmptNodeDataUpList != null && mKmptNodeDataUpList.size() > mPosition && mKmptNodeDataDownList != null && mKmptNodeDataDownList.size() > mPosition) {
            // Draws the nodes at once with empty camera lists; onResultSucceed later replaces them
            // with the filtered lists.
            mTmcCCTVWidget.setupData(this, mWayClass, mPosition, mKmptNodeDataUpList, mKmptNodeDataDownList, new ArrayList<CCTVData>(), new ArrayList<CCTVData>());
            KMPTNode nodeUp = mKmptNodeDataUpList.get(mPosition);
            KMPTNode nodeDown = mKmptNodeDataDownList.get(mPosition);
            int nodeIdUp = nodeUp.getNodeId();
            int nodeIdDown = nodeDown.getNodeId();
            // The meter range comes from the down node only, and both filter passes use it.
            int meterFrom = nodeDown.getFromMeter();
            int meterTo = nodeDown.getToMeter();
            getCCTVDataTask(this, mPosition, nodeIdUp, nodeIdDown, meterFrom, meterTo);
        }
    }

    @Override
    public void setupListeners() {
        // Tapping the widget only stops the stream; it does not start one.
        mTmcCCTVWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTmcCCTVWidget.stopCCTV();
            }
        });
    }

    @Override
    public void getBundle() {
        if (getIntent() != null) {
            mRoadName = getIntent().getStringExtra(BUNLDE_KEY_ROAD_NAME);
            mWayClass = getIntent().getIntExtra(BUNDLE_KEY_WAYCLASS, 0);
            // The -1 default is what makes setupViews skip loading when no position was passed.
            mPosition = getIntent().getIntExtra(BUNDLE_KEY_POSITION, -1);
            mKmptNodeDataUpList = getIntent().getParcelableArrayListExtra(BUNDLE_KEY_KMPTNODEDATA_UP_LIST);
            mKmptNodeDataDownList = getIntent().getParcelableArrayListExtra(BUNDLE_KEY_KMPTNODEDATA_DOWN_LIST);
        }
    }

    /**
     * Shows the loading image and runs two node lookups in one web task, then filters each result.
     * onResultFinal hides the image whether the task succeeds or fails. On failure the widget
     * keeps the empty lists drawn by setupViews.
     */
    public void getCCTVDataTask(final Activity activity, final int position, final int nodeIdUp, final int nodeIdDown, final int meterFrom, final int meterTo) {
        mImageViewLoading.setVisibility(View.VISIBLE);
        new AutoKingDialogWebAsyncTask<KMPTCCTVDataResult>(activity, new WebAgentCallback<KMPTCCTVDataResult>() {
            @Override
            public KMPTCCTVDataResult getWebAgentResult() {
                KMPTCCTVDataResult result = new KMPTCCTVDataResult();
                ArrayList<CCTVData> cctvDataListUp = new ArrayList<>();
                ArrayList<CCTVData> cctvDataListDown = new ArrayList<>();

                // 依 NodeIdUp 取得CCTV資料
                KMPTCCTVByNodeOldPost postUp = new KMPTCCTVByNodeOldPost(nodeIdUp);
                List<CCTVData> cctvDataListUpItem = WebAgent.TmcInfo.getKMPTCCTVByNodeOld(activity, postUp).getCctvDataList();

                // 取得各CCTV資訊與位置後,只挑選與起始終點之分公里吻合的資料顯示於 TmcCCTVWidget
                mTempMeter = meterTo;
                // Up pass with upOrDown 0: a camera is kept only if its meterM is more than gap
                // below the last kept one, so kept cameras step toward meterFrom.
                for (CCTVData data : cctvDataListUpItem) {
                    if (isShowCctv(data.getMeterM(), meterFrom, meterTo, 0)) { // isShowCctv過濾並且取得上一個點的meterM,以利計算與下一個點間的距離
                        cctvDataListUp.add(data);
                    }
                }

                // 依 NodeIdDown 取得CCTV資料
                KMPTCCTVByNodeOldPost postDown = new KMPTCCTVByNodeOldPost(nodeIdDown);
                List<CCTVData> cctvDataListDownItem = WebAgent.TmcInfo.getKMPTCCTVByNodeOld(activity, postDown).getCctvDataList();

                // 取得各CCTV資訊與位置後,只挑選與起始終點之分公里吻合的資料顯示於 TmcCCTVWidget
                mTempMeter = meterFrom;
                // Down pass with upOrDown 1: kept cameras must rise by more than gap, stepping
                // toward meterTo.
                for (CCTVData data : cctvDataListDownItem) {
                    if (isShowCctv(data.getMeterM(), meterFrom, meterTo, 1)) {
                        cctvDataListDown.add(data);
                    }
                }

                result.setData(cctvDataListUp, cctvDataListDown);
                return result;
            }
        }).setWebCallback(new WebCallback<KMPTCCTVDataResult>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(KMPTCCTVDataResult result) {
                ArrayList<CCTVData> cctvDataListUp = result.getCctvDataListUp();
                ArrayList<CCTVData> cctvDataListDown = result.getCctvDataListDown();

                // The node lists and mWayClass are passed unchanged; only the camera lists differ
                // from the first setupData call.
                mTmcCCTVWidget.setupData(activity, mWayClass, position, mKmptNodeDataUpList, mKmptNodeDataDownList, cctvDataListUp, cctvDataListDown);
            }

            @Override
            public void onResultFail() {

            }

            @Override
            public void onResultFinal() {
                mImageViewLoading.setVisibility(View.INVISIBLE);
            }
        }).notShowProgressDialog().execute();

    }

    // 計算所有cctv是否分公里吻合,並且沒有太高的密度
    public boolean isShowCctv(int cctvMeterM, final int meterFrom, final int meterTo, int upOrDown) {

        // gap is a quarter of the range, rounded down by integer division. Example: meterFrom
        // 1000, meterTo 5000 gives gap 1000. In the up pass, mTempMeter starts at 5000, so a first
        // camera at 4800 is kept and becomes mTempMeter. A camera at 4000 fails, because 4000 +
        // 1000 = 5000 is not below 4800. A camera at 3500 is kept, because 4500 < 4800.
        int gap = (meterTo - meterFrom) / 4;
        switch (upOrDown) {
            case 0:
                // 起點至終點的分公里距離
                // 第一台cctv視需求與該點的meterM過濾
                if (mTempMeter == meterTo) {
                    mTempMeter = cctvMeterM;
                    return true;
                }
                // 下一台cctv與之前記錄的meterM相差超過gap才做顯示,代表不過多
                if (cctvMeterM + gap < mTempMeter) {
                    mTempMeter = cctvMeterM;
                    return true;
                }
                break;
            case 1:
                // 終點至起點的分公里距離
                if (mTempMeter == meterFrom) {
                    mTempMeter = cctvMeterM;
                    return true;
                }
                // Mirror of the up rule. With the same numbers and mTempMeter at 1200, a camera at
                // 2300 is kept (1300 > 1200) and one at 2100 is not.
                if (cctvMeterM - gap > mTempMeter) {
                    mTempMeter = cctvMeterM;
                    return true;
                }
                break;
        }
        // A rejected camera leaves mTempMeter unchanged, and any upOrDown other than 0 or 1 always
        // returns false.
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops a running stream when the screen leaves view, so playback does not go on in the
        // background.
        if (mTmcCCTVWidget != null && mTmcCCTVWidget.isCCTVStreaming()) {
            mTmcCCTVWidget.stopCCTV();
        }
    }
}
