/*
 * Shows live traffic for one road as a horizontal strip of nodes, with direction labels, a road
 * icon and the last update time. onCreate first restores the cached road list and the last chosen
 * road id, then starts the road-list request and the node request, each on its own single-thread
 * executor. The node request paints any cached nodes for that road in onPreExecute, before the
 * network answer arrives, and on success replaces them and rewrites the cache. mCurrentRoadData is
 * the shared selection. The VR command, the intersection buttons, the refresh button and the road
 * picker result all change or reuse it before calling executeKMPTNodeDataListTask again.
 */
package com.tortafen.autoking.tmc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.common.widget.ImageViewLoading;
import com.tortafen.autoking.tmc.adapter.TMCInfoHListViewAdapter;
import com.tortafen.autoking.tmc.manager.VrTmcActionManager;
import com.tortafen.autoking.tmc.model.KMPTNode;
import com.tortafen.autoking.tmc.model.KMPTNodeByRoadIdParse;
import com.tortafen.autoking.tmc.model.KMPTNodeByRoadIdPost;
import com.tortafen.autoking.tmc.model.KMPTNodeResultTwoWay;
import com.tortafen.autoking.tmc.model.KMPTRoad;
import com.tortafen.autoking.tmc.model.KMPTRoadListParse;
import com.tortafen.autoking.tmc.model.WayLink;
import com.tortafen.autoking.tmc.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class TmcInfoActivity extends BaseActivity
{
    public static String TAG = "TmcInfoActivity";
    /**
     * Result code from the road picker that means "open the picker again". The way class to reopen
     * with is read from BUNDLE_KMPT_WAY_CLASS_SELECTED in onActivityResult.
     */
    public static final int RESULT_CODE_CHOOSE_OTHER = 100;

    /**
     * Road whose nodes are shown. restoreCacheResult always gives it a non-null value, because
     * getCurrentRoadData falls back to a placeholder road.
     */
    private KMPTRoad mCurrentRoadData;
    /**
     * Road list from the cache, then from the network. It stays null until one of them yields a
     * list; VR matching, intersection switching and the picker all read it.
     */
    private ArrayList<KMPTRoad> mKMPTRoads;
    /**
     * Last node result that passed checkDataPass. The item click handler and scrollToCar read its
     * two node lists.
     */
    private KMPTNodeResultTwoWay mKMPTNodeResultTwoWay;
    private TextView mTextViewNorthWest;
    private TextView mTextViewSouthEast;
    private ImageView mImageViewCurrentRoad;
    private TextView mTextViewUpdateTime;
    private HorizontalListView mHorizontalListView;
    private TMCInfoHListViewAdapter mHListViewAdapter;
    private ImageViewLoading mImageViewLoading;
    /**
     * Set when an intersection button switches road. The next list item click is ignored once and
     * clears the flag, so that click opens no camera screen.
     */
    private boolean isChangeWay = false;
    /**
     * Passed to the adapter on every update; nothing in this class changes it from 2.
     */
    private int mDirectionType = 2;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_tmc_info;
    }

    @Override
    public void findViews()
    {
        mHorizontalListView = (HorizontalListView) findViewById(R.id.horizon_listview);
        mTextViewNorthWest = (TextView) findViewById(R.id.textView_north_west);
        mTextViewSouthEast = (TextView) findViewById(R.id.textView_south_east);
        mImageViewCurrentRoad = (ImageView) findViewById(R.id.imageview_current_road);
        mTextViewUpdateTime = (TextView) findViewById(R.id.textView_update_time);
        mImageViewLoading = (ImageViewLoading) findViewById(R.id.imageView_loading);
    }

    /**
     * An empty or null time leaves the previous text and visibility as they were.
     */
    private void setupUpdateTime(String mszUpdateTime)
    {
        if (UtilityApi.checkStringNotEmpty(mszUpdateTime))
        {
            mTextViewUpdateTime.setText(getString(R.string.tag_last_update_format, mszUpdateTime));
            mTextViewUpdateTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupViews()
    {

    }

    @Override
    public void setupListeners()
    {
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (isChangeWay)
                {
                    isChangeWay = false;
                    return;
                }

                // The last item never opens cameras: with 10 items, a tap on position 9 returns
                // here.
                boolean isLastItemSelected = (position == mHorizontalListView.getAdapter().getCount() - 1);

                if (isLastItemSelected) return;

                // Both lists are read at the same list position, so each must be at least position
                // + 1 long.
                ArrayList<KMPTNode> nodesAll = (ArrayList<KMPTNode>) mKMPTNodeResultTwoWay.getNodes_0();
                ArrayList<KMPTNode> nodesHalf = (ArrayList<KMPTNode>) mKMPTNodeResultTwoWay.getNodes_1();

                KMPTNode nodeOuter = nodesAll.get(position);
                KMPTNode nodeInner = nodesHalf.get(position);
                // A node opens the camera screen if either list has a camera there. For example,
                // outer count 0 and inner count 2 still opens it.
                boolean hasNoCamera = nodeOuter.getCameraCount() == 0 && nodeInner.getCameraCount() == 0;
                if (hasNoCamera) return;

                int wayClass = mCurrentRoadData.getWayClassForSpeedLevel();
                // Hands over the road name, its way class, the tapped position and both full node
                // lists.
                startActivity(TmcInfoCctvActivity.getIntent(TmcInfoActivity.this, mCurrentRoadData.getName(), wayClass, position, nodesAll, nodesHalf));
            }
        });
    }

    //region 從VR語音辨識指令進入此頁面，會有key = VR，value = 辨識出來的道路名稱
    boolean isOpenFromVrCmd = false;
    String mVrRecogRoadName = "";

    @Override
    public void getBundle()
    {
        try
        {
            // getStringExtra gives null when the key is absent, hence the null check below.
            mVrRecogRoadName = getIntent().getStringExtra("VR");
            if (mVrRecogRoadName != null && !mVrRecogRoadName.isEmpty())
            {
                isOpenFromVrCmd = true;
            }
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Needs both the VR flag and a non-empty road list. It runs from onCreate against the cached
     * list and again after the network list arrives, so whichever list comes first is matched.
     */
    private void checkOpenFromVr()
    {
        if (isOpenFromVrCmd && mKMPTRoads != null && mKMPTRoads.size() > 0)
        {
            try
            {
                KMPTRoad vrRoadData = VrTmcActionManager.getCurrentKMPTRoadData(mKMPTRoads, mVrRecogRoadName);
                if (vrRoadData == null)
                    return;  //沒Match到就跳出
                mCurrentRoadData = vrRoadData;
                // Cleared only after a match, so a recognised road is applied at most once.
                isOpenFromVrCmd = false;
                executeKMPTNodeDataListTask(TmcInfoActivity.this, mCurrentRoadData, true);
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restoring first gives mKMPTRoads and mCurrentRoadData values before any request or VR
        // check reads them.
        restoreCacheResult();
        executeKMPTRoadDataListTask(TmcInfoActivity.this);
        // Matches the VR road name against the cached list, if one was restored.
        checkOpenFromVr();
        // Loads nodes for the last chosen road, or for the placeholder road when its id is not in
        // the list.
        executeKMPTNodeDataListTask(TmcInfoActivity.this, mCurrentRoadData, true);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        BaseGoogleAnalytics.onStartGaPageView(this, getString(R.string.ga_page_tmc));
    }

    /**
     * Fetches the road list. Only result code 1 counts as success. Any other code shows the
     * server's message, or a generic network error when that message is empty.
     */
    public void executeKMPTRoadDataListTask(final Activity activity)
    {
        mImageViewLoading.setVisibility(View.VISIBLE);

        new AutoKingDialogWebAsyncTask<KMPTRoadListParse>(activity, new WebAgentCallback<KMPTRoadListParse>()
        {
            @Override
            public KMPTRoadListParse getWebAgentResult()
            {
                return WebAgent.TmcInfo.getKMPTRoadList(activity);
            }
        }).setWebCallback(new WebCallback<KMPTRoadListParse>()
        {
            @Override
            public void onPreExecute()
            {

            }

            @Override
            public void onResultSucceed(KMPTRoadListParse result)
            {
                if (result.getResultCode() != 1)
                {
                    if (UtilityApi.checkStringNotEmpty(result.getErrorMsg()))
                    {
                        UtilityApi.showToast(activity, result.getErrorMsg());
                    } else
                    {
                        UtilityApi.showToast(activity, R.string.network_connect_error);
                    }
                } else
                {
                    // Stored under the same key that restoreCacheResult reads on the next launch.
                    SettingsManager.setCachedJsonResult(activity, "LastTMCListResult", result);
                    mKMPTRoads = result.getKMPTRoads();
                    // Retries the VR match now that a fresh list exists.
                    checkOpenFromVr();
                }
            }

            @Override
            public void onResultFail()
            {
                UtilityApi.showToast(activity, R.string.network_connect_error);
            }

            @Override
            public void onResultFinal()
            {

            }
        }).notShowProgressDialog().executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Hides the spinner and makes the no-data view the list's empty view.
     */
    private void showListViewErrorView()
    {
        mImageViewLoading.setVisibility(View.GONE);
        mHorizontalListView.setEmptyView(findViewById(R.id.textView_no_data));
    }

    private void restoreCacheResult()
    {
        // With no cache entry, mKMPTRoads stays null and getCurrentRoadData below returns a
        // placeholder road.
        KMPTRoadListParse cachedResult = (KMPTRoadListParse) SettingsManager.getCachedJsonResult(this, "LastTMCListResult", KMPTRoadListParse.class);
        if (cachedResult != null)
        {
            mKMPTRoads = cachedResult.getKMPTRoads();
        }

        int lastRoadIdSelected = SettingsManager.getLastTmcRoadIdSelected(this);
        mCurrentRoadData = getCurrentRoadData(mKMPTRoads, lastRoadIdSelected);
    }

    /**
     * Carries the scroll request from onPreExecute to onResultSucceed of the node task. It is
     * cleared when cached nodes were already painted.
     */
    boolean mNeedScrollToCar;

    /**
     * Each call builds a new task on a new single-thread executor. The network step wraps the
     * road's node parse in a KMPTNodeResultTwoWay. Cached node results are keyed per road by
     * combining a fixed prefix with the road id.
     */
    public void executeKMPTNodeDataListTask(final Activity activity, final KMPTRoad currentRoadData, final boolean needScrollToCar)
    {
        new AutoKingDialogWebAsyncTask<KMPTNodeResultTwoWay>(activity, new WebAgentCallback<KMPTNodeResultTwoWay>()
        {
            @Override
            public KMPTNodeResultTwoWay getWebAgentResult()
            {
                // currentRoadData is the value captured when the task was created, so a later
                // change to mCurrentRoadData does not change which road this task fetches.
                KMPTNodeByRoadIdPost post = new KMPTNodeByRoadIdPost(currentRoadData.getRoadId());
                KMPTNodeByRoadIdParse kmptNodeByRoadId = WebAgent.TmcInfo.getKMPTNodeByRoadId(activity, post);
                KMPTNodeResultTwoWay result = new KMPTNodeResultTwoWay();
                result.setKMPTNodeResult(kmptNodeByRoadId);
                return result;
            }
        }).setWebCallback(new WebCallback<KMPTNodeResultTwoWay>()
        {
            @Override
            public void onPreExecute()
            {
                mNeedScrollToCar = needScrollToCar;

                // Same key that onResultSucceed writes, so each road's last good answer is painted
                // at once.
                String lastUsedKeyName = SettingsManager.getCombinedPrefKey("LastTMCRoadDataListResult", String.valueOf(currentRoadData.getRoadId()));
                KMPTNodeResultTwoWay cachedResult = (KMPTNodeResultTwoWay) SettingsManager.getCachedJsonResult(activity, lastUsedKeyName, KMPTNodeResultTwoWay.class);
                if (cachedResult != null)
                {
                    updateHListView(activity, cachedResult, mDirectionType, currentRoadData.getWayClassForSpeedLevel(), needScrollToCar);
                    updateImageViewCurrentRoad(currentRoadData);
                    updateTextViewDirection(currentRoadData);

                    if (cachedResult.getKMPTNodeResult().getKMPTNodes_0().size() > 0)
                    {
                        try
                        {
                            // The update time is taken from the speed time of the first node in
                            // nodes_0.
                            long unixUpdateTime = cachedResult.getKMPTNodeResult().getKMPTNodes_0().get(0).getSpeedTimeMillis();
                            String timeFormat = UtilityApi.adjustCommentTimeFormat(activity, unixUpdateTime);
                            setupUpdateTime(timeFormat);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Once cached nodes are shown (and scrolled if asked), the fresh result must
                    // not scroll again; clearing this keeps the list where the user may already be
                    // looking.
                    mNeedScrollToCar = false;
                }

                // Shown after any cached paint and hidden again in onResultFinal.
                mImageViewLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResultSucceed(KMPTNodeResultTwoWay result)
            {
                // Success needs both a non-null parse and result code 1. Anything else shows an
                // error toast and sets the empty view.
                if (result.getKMPTNodeResult() != null && result.getKMPTNodeResult().getResultCode() == 1)
                {
                    String lastUsedKeyName = SettingsManager.getCombinedPrefKey("LastTMCRoadDataListResult", String.valueOf(currentRoadData.getRoadId()));
                    SettingsManager.setCachedJsonResult(activity, lastUsedKeyName, result);
                    // Saves mCurrentRoadData's id, not the captured road's, as the road
                    // restoreCacheResult picks on the next launch.
                    SettingsManager.setLastTmcRoadIdSelected(activity, mCurrentRoadData.getRoadId());

                    // Passes mNeedScrollToCar, which is false if the cached nodes were already
                    // shown and scrolled.
                    updateHListView(activity, result, mDirectionType, mCurrentRoadData.getWayClassForSpeedLevel(), mNeedScrollToCar);
                    updateImageViewCurrentRoad(currentRoadData);
                    updateTextViewDirection(currentRoadData);

                    if (result.getKMPTNodeResult().getKMPTNodes_0().size() > 0)
                    {
                        try
                        {
                            long unixUpdateTime = result.getKMPTNodeResult().getKMPTNodes_0().get(0).getSpeedTimeMillis();
                            String timeFormat = UtilityApi.adjustCommentTimeFormat(activity, unixUpdateTime);
                            setupUpdateTime(timeFormat);
                        } catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else
                {
                    if (result.getKMPTNodeResult() != null && UtilityApi.checkStringNotEmpty(result.getKMPTNodeResult().getErrorMsg()))
                    {
                        UtilityApi.showToast(activity, result.getKMPTNodeResult().getErrorMsg());
                    } else
                    {
                        UtilityApi.showToast(activity, R.string.network_connect_error);
                    }

                    showListViewErrorView();
                }
            }

            @Override
            public void onResultFail()
            {
                UtilityApi.showToast(activity, R.string.network_connect_error);
                showListViewErrorView();
            }

            @Override
            public void onResultFinal()
            {
                mImageViewLoading.setVisibility(View.GONE);
            }
        }).notShowProgressDialog().executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * A null result or one failing checkDataPass shows the empty view and keeps the previous
     * mKMPTNodeResultTwoWay. The first valid call creates the adapter and its click listener;
     * later calls update that adapter in place, so the listener is set only once.
     */
    public void updateHListView(final Activity activity, KMPTNodeResultTwoWay result, int directionType, int wayClassForSpeedLevel, boolean needScrollToCar)
    {
        if (result == null || !result.checkDataPass())
        {
            showListViewErrorView();
            return;
        }

        mKMPTNodeResultTwoWay = result;

        if (mHListViewAdapter == null)
        {
            mHListViewAdapter = new TMCInfoHListViewAdapter(activity, mKMPTNodeResultTwoWay, directionType, wayClassForSpeedLevel);

            mHListViewAdapter.setGoToWayOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                  // use view tag method
                    ImageButton ibIntersection = (ImageButton) v.findViewById(R.id.imageButton_intersection);
                    // The intersection button's tag holds the WayLink for the road it leads to.
                    if (ibIntersection != null && ibIntersection.getTag() != null && mKMPTRoads != null)
                    {
                        // The tag is cast to WayLink, so any other tag type would throw a
                        // ClassCastException here.
                        WayLink wayLink = (WayLink) ibIntersection.getTag();

                        // Only roads in the loaded list can be switched to; with no road list yet
                        // (mKMPTRoads null) nothing is switched.
                        for (KMPTRoad kmptRoad: mKMPTRoads)
                        {
                            if (wayLink.getRoadId() == kmptRoad.getRoadId())
                            {
                                // Set before the fetch so that the list item click which follows
                                // is dropped.
                                isChangeWay = true;

                                mCurrentRoadData = kmptRoad;
                                // Scrolls to the car once the new road's nodes arrive.
                                executeKMPTNodeDataListTask(activity, mCurrentRoadData, true);
                            }
                        }
                    }
                }
            });

            if (mHorizontalListView != null && mHListViewAdapter != null)
            {
                mHorizontalListView.setAdapter(mHListViewAdapter);
            }
        } else
        {
            // Reuses the existing adapter with the new nodes, direction type and way class.
            mHListViewAdapter.updateAdapter(result, directionType, wayClassForSpeedLevel);
            mHListViewAdapter.notifyDataSetChanged();  //會呼叫到Adapter的getView
        }

        if (needScrollToCar)
        {
            // Runs scrollToCar 50 ms later through a Handler, after this update has returned.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    scrollToCar();
                }
            }, 50);
        }

    }

    public void updateImageViewCurrentRoad(KMPTRoad currentRoadData)
    {
        if (currentRoadData != null)
        {
            // The road icon is chosen from the road's name.
            mImageViewCurrentRoad.setImageResource(KMPTRoad.getRoadIconId(currentRoadData.getName()));
        }
    }

    public void updateTextViewDirection(KMPTRoad currentRoadData)
    {
        if (currentRoadData != null)
        {
            // "NS" gives north/south labels and "ES" gives west/east; any other code blanks both
            // labels.
            switch (currentRoadData.getRouteDirectionType())
            {
                case ("NS"):
                    mTextViewNorthWest.setText(R.string.tag_north);
                    mTextViewSouthEast.setText(R.string.tag_south);
                    break;
                case ("ES"):
                    mTextViewNorthWest.setText(R.string.tag_west);
                    mTextViewSouthEast.setText(R.string.tag_east);
                    break;
                default:
                {
                    mTextViewNorthWest.setText("");
                    mTextViewSouthEast.setText("");
                }
            }
        }
    }

    public void onClickSelLocateBtn(View view)
    {
        scrollToCar();

        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_tmc, R.string.ga_action_tmc_my_places);
    }

    /**
     * getNearbyNode gives a list index, or -1 when it finds none. Any exception it throws is
     * printed and swallowed, leaving the list where it was.
     */
    public void scrollToCar()
    {
        if (mHListViewAdapter != null && mKMPTNodeResultTwoWay != null)
        {
            try
            {
                int nearbyNode = mHListViewAdapter.getNearbyNode(this, mKMPTNodeResultTwoWay);
                if (nearbyNode > -1)
                {
                    scrollToItem(nearbyNode);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scrolls so that the item two places before the target sits at the offset start. Position 5
     * uses the offset for item 3; positions 0 and 1 use their own offset.
     */
    public void scrollToItem(final int position)
    {
        if (position > -1)
        {
            if (position >= 2)
            {
                mHorizontalListView.scrollTo(HorizontalListView.getItemWidthofListView(this, mHorizontalListView, position - 2));
            } else
            {
                mHorizontalListView.scrollTo(HorizontalListView.getItemWidthofListView(this, mHorizontalListView, position));
            }
        }
    }

    /**
     * Passes false, so a refresh reloads the nodes without moving the list.
     */
    public void onClickRefreshBtn(View view)
    {
        executeKMPTNodeDataListTask(TmcInfoActivity.this, mCurrentRoadData, false);

        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_tmc, R.string.ga_action_tmc_update);
    }

    /**
     * Returns the road in the list with the given id, or a placeholder with only that id and a
     * fixed default name set. A null list also yields the placeholder.
     */
    public KMPTRoad getCurrentRoadData(List<KMPTRoad> KMPTRoadDataList, int lastRoadIdSelected)
    {
        KMPTRoad kmptRoad = new KMPTRoad();
        kmptRoad.setRoadId(lastRoadIdSelected);
        kmptRoad.setName("國道1號");

        if (KMPTRoadDataList == null) return kmptRoad;

        for (KMPTRoad roadData : KMPTRoadDataList)
        {
            if (lastRoadIdSelected == roadData.getRoadId())
            {
                return roadData;
            }
        }
        return kmptRoad;
    }

    public void onClickSelHighWayBtn(View view)
    {
        // Way class 0 is passed for the highway choice.
        intentToTmcGridViewSelWayActivity(0);
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_tmc, R.string.ga_action_tmc_highway);
    }


    public void onClickSelSpeedWayBtn(View view)
    {
        // Way class 1 is passed for the speedway choice.
        intentToTmcGridViewSelWayActivity(1);
        BaseGoogleAnalytics.setGaClickEvent(this, R.string.ga_category_tmc, R.string.ga_action_tmc_speedway);
    }

    private void intentToTmcGridViewSelWayActivity(int wayClass)
    {
        // Sends the way class, the loaded road list and the current road's icon to the picker,
        // with request code 0.
        Intent selectIntent = TmcGridViewSelWayActivity.getIntent(this, wayClass, mKMPTRoads, KMPTRoad.getRoadIconId(mCurrentRoadData.getName()));
        startActivityForResult(selectIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // RESULT_OK carries the chosen road as a parcelable extra, which is then loaded with
            // scrolling to the car.
            mCurrentRoadData = data.getParcelableExtra(TmcGridViewSelWayActivity.BUNDLE_KMPT_ROAD_SELECTED);
            executeKMPTNodeDataListTask(TmcInfoActivity.this, mCurrentRoadData, true);
        } else if (resultCode == RESULT_CODE_CHOOSE_OTHER)
        {
            // Reopens the picker with the way class the picker returned, defaulting to 0.
            int wayClass = data.getIntExtra(TmcGridViewSelWayActivity.BUNDLE_KMPT_WAY_CLASS_SELECTED, 0);
            intentToTmcGridViewSelWayActivity(wayClass);
        }

    }


}
