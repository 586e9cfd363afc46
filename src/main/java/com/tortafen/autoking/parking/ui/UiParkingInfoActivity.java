/*
 * Shows nearby parking lots either as a pull-to-refresh list or as markers on a map page in a
 * WebView, flipping between the loading, list, map and no-data children of a ViewFlipper. Lot data
 * comes from an intent extra, from the last cached result in SettingsManager and from a
 * location-based web request. Each result passes through setParkingInfoData, which sorts it by
 * distance, rebuilds the adapter and picks the list or no-data child. bNeedRefresh is set before
 * each request and cleared in onResultFinal, so requests cannot overlap. The map is driven by
 * javascript: URLs once the asset page has loaded, and the page reports a tapped marker's index as
 * a console message.
 */
package com.tortafen.autoking.parking.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.account.web.AutoKingDialogWebAsyncTask;
import com.tortafen.api.caller.NaviKing3dCaller;
import com.tortafen.api.exception.ApiException;
import com.tortafen.api.model.CallerData;
import com.tortafen.api.utility.DialogAgent;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.manager.SettingsManager;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.common.widget.XListView;
import com.tortafen.autoking.parking.adapter.ParkingListAdapter;
import com.tortafen.autoking.parking.model.ParkingData;
import com.tortafen.autoking.parking.model.ParkingDataResult;
import com.tortafen.autoking.parking.model.ParkingRequestInfo;
import com.tortafen.utility.MyLocationManager;

import java.util.ArrayList;

public class UiParkingInfoActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * These are child indices of the ViewFlipper. switchView passes them straight to
     * setDisplayedChild, so their order must match the order of the children in the layout.
     */
    private static final int LOADING_VIEW = 0;
    private static final int LIST_VIEW = 1;
    private static final int MAP_VIEW = 2;
    private static final int NO_DATA = 3;

    /**
     * This local page is reloaded on every onStart and on every setMap call, which clears any
     * markers drawn earlier.
     */
    private static final String MAP_URL = "file:///android_asset/googlemap.html";
    private static String TAG = "UiParkingInfoActivity";

    private ViewFlipper mViewFlipper;
    /**
     * The web task's getWebAgentResult writes this field and the map code reads it. Readers copy
     * it into a local first, so the null check and the later use see the same value.
     */
    private volatile Location mLocation;
    private Handler mHandler;
    /**
     * True while a parking request is pending. init, onStart and onRefresh set it before starting
     * a request, and onResultFinal clears it.
     */
    private boolean bNeedRefresh = false;

    private WebView mMapView;
    private XListView mListView;
    private ParkingListAdapter mPoiListAdapter;
    private ArrayList<ParkingData> mParkingDataList;
    /**
     * Records which ViewFlipper child is showing, so onClickMapBtn can toggle between the list and
     * the map.
     */
    private int mViewType = LIST_VIEW;
    private Button mButtonMap;
    private Button mButtonSort;
    private Button mButtonNavi;

    private TextView mBottomTextViewName;
    private TextView mBottomTextViewAddr;
    private LinearLayout mHeaderNotDate;

    /**
     * These hold the navigation target as unparsed strings. The single-entry map path,
     * setMarkerInfo and marker taps set them, and onClickNaviBtn parses them.
     */
    public String mParkingLat;
    public String mParkingLon;

    /**
     * Set once the no-data header has been added here, so that addNoDateView(false) removes only a
     * header this class added.
     */
    private boolean mAddWhile = false;
    /**
     * Resource id of the sort radio button chosen last, or -1 if none has been chosen. It is
     * restored when the sort dialog opens again.
     */
    private int mCheckedIdSort = -1;


    @Override
    public int getLayoutId() {
        return R.layout.ui_parking_info;
    }

    @Override
    public void findViews() {
        mListView = (XListView) findViewById(R.id.listview);
        mMapView = (WebView) findViewById(R.id.webview);
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        mBottomTextViewName = (TextView) findViewById(R.id.textview_name);
        mBottomTextViewAddr = (TextView) findViewById(R.id.textview_addr);
        mButtonMap = (Button) findViewById(R.id.btn_map);
        mButtonSort = (Button) findViewById(R.id.btn_sort);
        mButtonNavi = (Button) findViewById(R.id.btn_navi);
    }

    @Override
    public void setupViews() {
        // Only pull-to-refresh is used. Pull-to-load stays off, which is why onLoadMore is empty.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // MapView Setup
        WebSettings webSettings = mMapView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // JavaScript must be on because the whole map is driven through javascript: URLs and the
        // page's console output.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void setupListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position counts header views: the list's own header plus the no-data
                // header when present. The header count is subtracted, and the bounds check
                // ignores taps on headers.
                int selectPosition = position - mListView.getHeaderViewsCount();
                if (selectPosition >= 0 && selectPosition < mParkingDataList.size()) {
                    setMap(mParkingDataList.get(selectPosition));
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The "last updated" label is refreshed only when the user starts dragging. A
                // negative stored timestamp leaves the label as it is.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    try {
                        long mTimeLong = SettingsManager.getLastUpDateParking(UiParkingInfoActivity.this);
                        if (mTimeLong >= 0) {
                            mListView.setRefreshTime(UtilityApi.adjustCommentTimeFormat(UiParkingInfoActivity.this, mTimeLong));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mMapView.setClickable(false);
    }

    @Override
    public void getBundle() {
        if (getIntent().getExtras() != null) {
            // The list is stored under the "parking_info" key. It stays null when the intent has
            // no extras.
            mParkingDataList = getIntent().getExtras().getParcelable("parking_info");
        }
    }

    /**
     * The intent is built with no extras, so getBundle finds nothing unless the caller adds the
     * "parking_info" extra.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, UiParkingInfoActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The bottom name and address are cleared on every switch. For that reason setMap calls
     * switchView first and only then fills them in. The loading and no-data views disable the map
     * and sort buttons. The list view hides the navigation button, and the map paths show it
     * again.
     */
    public void switchView(int view_type) {
        mViewType = view_type;
        mViewFlipper.setDisplayedChild(view_type);

        if (mBottomTextViewName != null) {
            mBottomTextViewName.setText("");
        }
        if (mBottomTextViewAddr != null) {
            mBottomTextViewAddr.setText("");
        }

        switch (view_type) {
            case LIST_VIEW:
                mButtonNavi.setVisibility(View.INVISIBLE);
                mButtonMap.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_menu_list, 0, 0, 0);
                mButtonMap.setText(R.string.tag_list);
                setButtonIsActive(true);
                break;
            case MAP_VIEW:
                mButtonMap.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_menu_map, 0, 0, 0);
                mButtonMap.setText(R.string.tag_map);
                setButtonIsActive(true);
                break;
            default:
                setButtonIsActive(false);
                break;
        }
    }

    /**
     * Inactive buttons are made unclickable as well as dimmed to the white20 colour.
     */
    private void setButtonIsActive(boolean isActive) {
        mButtonMap.setClickable(isActive);
        mButtonSort.setClickable(isActive);
        if (isActive) {
            mButtonMap.setTextColor(getResources().getColor(R.color.White));
            mButtonSort.setTextColor(getResources().getColor(R.color.White));
        } else {
            mButtonMap.setTextColor(getResources().getColor(R.color.white20));
            mButtonSort.setTextColor(getResources().getColor(R.color.white20));
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

        // Each start reloads the map page and installs a client that only calls super. This
        // replaces any marker-drawing client that setMap set, so the map has to be opened again to
        // show markers.
        mMapView.loadUrl(MAP_URL);
        mMapView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Right after onCreate, init has already set the flag and started a request, so this
        // branch is skipped while that request is pending. On later starts it fetches again if
        // nothing is pending.
        if (!bNeedRefresh) {
            bNeedRefresh = true;
            getParkingByLBSTask(UiParkingInfoActivity.this, true);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    public void init() {
        Log.d(TAG, "init()");
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (!bNeedRefresh) {
            bNeedRefresh = true;
            // An empty string means no earlier result was cached. Otherwise the cached lots are
            // shown at once while a fresh request runs.
            if (!"".equals(SettingsManager.getLastParkingResult(this))) {
                ParkingDataResult parkingDataResult = new ParkingDataResult(SettingsManager.getLastParkingResult(this));
                setParkingInfoData(this, parkingDataResult.getParkingDataList());
                // setParkingInfoData has just hidden the loading image. It is shown again here so
                // that the user sees a newer result is on its way, and the next setParkingInfoData
                // call hides it.
                findViewById(R.id.imageView_loading).setVisibility(View.VISIBLE);
            }
            getParkingByLBSTask(this, true);
        }

        mButtonMap.setVisibility(View.VISIBLE);
    }

    /**
     * From any view other than the map, this shows every entry on the map. setMap returns without
     * doing anything if the list is null.
     */
    public void onClickMapBtn(View view) {
        if (mViewType == MAP_VIEW) {
            switchView(LIST_VIEW);
        } else {
            setMap(mParkingDataList);
        }
    }

    /**
     * The chosen sort reorders the current adapter in place. A later result rebuilds the adapter
     * in distance order.
     */
    public void onClickSortBtn(View view) {
        AlertDialog.Builder dialogBuilder = DialogAgent.getBaseDialog(this, "請選擇排序方式", null);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.inflate_parking_lot_sort_dialog, null);
        dialogBuilder.setView(dialogLayout);
        final Dialog dialog = dialogBuilder.create();
        dialog.show();

        // The previous choice is checked before the click listeners are attached, so checking it
        // triggers no sort.
        if (mCheckedIdSort != -1) {
            ((RadioGroup) dialogLayout.findViewById(R.id.radioGroup_sort)).check(mCheckedIdSort);
        }

        dialogLayout.findViewById(R.id.radioButton_stall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedIdSort = v.getId();
                // Sorting acts on the adapter's data and notifyDataSetChanged redraws it, so
                // nothing is sorted until at least one loaded result has created the adapter.
                if (mPoiListAdapter != null) {
                    mPoiListAdapter.sortByStall();
                    mPoiListAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialogLayout.findViewById(R.id.radioButton_dist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedIdSort = v.getId();
                if (mPoiListAdapter != null) {
                    mPoiListAdapter.sortByDist();
                    mPoiListAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The stored coordinates are parsed and turned into a navigation scheme URI, which is opened
     * with ACTION_VIEW. If no target has been set, Double.valueOf(null) throws a
     * NullPointerException. That exception is caught and logged like a bad number, and no activity
     * starts.
     */
    public void onClickNaviBtn(View view) {
        try {
            Double lat = Double.valueOf(mParkingLat);
            Double lng = Double.valueOf(mParkingLon);
            String route = NaviKing3dCaller.createScheme(new CallerData(lat, lng));

            Log.d("test", route);
            Intent myIntent = new Intent();
            myIntent.setData(Uri.parse(route));
            myIntent.putExtra("FROM_NAVIKING_A5I_3D_PLUS", true);
            myIntent.setAction(Intent.ACTION_VIEW);
            startActivity(myIntent);
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onClickBackBtn(View view) {
    }

    public void onClickVoiceBtn(View view) {
    }

    /**
     * With bShowLoading false, as used by pull-to-refresh, the list stays visible during the
     * request. With true, the current view is left alone. Location and the web call happen in
     * getWebAgentResult, and when no last known location exists it shows a toast and returns null.
     */
    public void getParkingByLBSTask(final Activity activity, final boolean bShowLoading) {
        if (!bShowLoading) {
            switchView(LIST_VIEW);
        }
        new AutoKingDialogWebAsyncTask<>(activity, new WebAgentCallback<ParkingDataResult>() {
            @Override
            public ParkingDataResult getWebAgentResult() {
                mLocation = MyLocationManager.getLastKnowKwPositionLocation(activity);
                if (mLocation == null) {
                    UtilityApi.showToast(activity, "定位失敗");
                    return null;
                } else {
                    ParkingRequestInfo _ParkingRequestInfo = new ParkingRequestInfo(mLocation.getLatitude(), mLocation.getLongitude());
                    ParkingDataResult _Result = WebAgent.getParkingByLbs(activity, _ParkingRequestInfo);
                    return _Result;
                }
            }
        }).setWebCallback(new WebCallback<ParkingDataResult>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResultSucceed(ParkingDataResult _Result) {
                resultHandler(_Result);
            }

            private void resultHandler(ParkingDataResult _Result){
                // A result code of 1 means success. Any other code shows the server message if
                // there is one and switches to the no-data view.
                if (_Result.getResultCode() != 1) {
                    if (UtilityApi.checkStringNotEmpty(_Result.getErrorMsg())) {
                        UtilityApi.showToast(activity, _Result.getErrorMsg());
                    }
                    setParkingInfoData(activity, null);
                } else {
                    // The success time is stored so that onLoad and the scroll listener can show
                    // when the list was last updated.
                    SettingsManager.setLastUpDateParking(activity, System.currentTimeMillis());
                    setParkingInfoData(activity, _Result.getParkingDataList());
                }
            }

            @Override
            public void onResultFail() {
                UtilityApi.showToast(activity, R.string.network_connect_error);
                setParkingInfoData(activity, null);
            }

            @Override
            public void onResultFinal() {
                // Clearing the flag here runs after both success and failure, so a later refresh
                // is allowed whichever way the request ended.
                bNeedRefresh = false;
                onLoad();
            }
        }).notShowProgressDialog().execute();
    }

    /**
     * Pulls made while a request is pending are ignored. Otherwise the request starts 300 ms later
     * through the handler.
     */
    @Override
    public void onRefresh() {
        if (!bNeedRefresh) {
            bNeedRefresh = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getParkingByLBSTask(UiParkingInfoActivity.this, false);
                }
            }, 300);
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * A non-empty list replaces mParkingDataList with the distance-sorted list returned by
     * qsortParkingDataListByDist. The previous list is cleared first. A new adapter is then built,
     * the no-data header is removed and the list view is shown. A null or empty list is stored as
     * given and the no-data view is shown. In both cases the loading image is hidden.
     */
    public void setParkingInfoData(Activity activity, ArrayList<ParkingData> list) {
        if (list != null && list.size() > 0) {
            if (mParkingDataList == null) {
                mParkingDataList = new ArrayList<ParkingData>();
            } else {
                mParkingDataList.clear();
            }
            mParkingDataList = ParkingData.qsortParkingDataListByDist(activity, list);
            mPoiListAdapter = new ParkingListAdapter(activity, mParkingDataList, false);
            addNoDateView(false);
            mListView.setAdapter(mPoiListAdapter);
            switchView(LIST_VIEW);
        } else {
            mParkingDataList = list;
            switchView(NO_DATA);
        }
        findViewById(R.id.imageView_loading).setVisibility(View.INVISIBLE);
    }


    /**
     * When showing, the header is added only if the list has exactly one header, meaning this
     * header has not been added yet. It is sized to the full screen width and 75% of the screen
     * height, so 1080x1920 gives 1080x1440. The adapter is detached before addHeaderView is
     * called.
     */
    void addNoDateView(boolean show) {
        if (show) {
            if (mListView.getHeaderViewsCount() == 1) {
                LayoutInflater inflater = getLayoutInflater();

                mListView.measure(0, 0);
                View inflate = inflater.inflate(R.layout.header_view_parking_not_date, null);
                mHeaderNotDate = (LinearLayout) inflate.findViewById(R.id.linearlayout_header);

                int widthPixels = (int) Math.floor(getDisplayMetrics().widthPixels);
                int heightPixels = (int) Math.floor(getDisplayMetrics().heightPixels * 0.75);

                mHeaderNotDate.setLayoutParams(new AbsListView.LayoutParams(widthPixels, heightPixels));

                mListView.setAdapter(null);
                mListView.addHeaderView(mHeaderNotDate);
                mAddWhile = true;
            }
        } else {
            // Removal happens only if this class added the header and both headers are still
            // present. The adapter is then notified so that the rows lay out again.
            if (mAddWhile && mListView.getHeaderViewsCount() == 2) {
                if (mHeaderNotDate != null) {
                    mListView.removeHeaderView(mHeaderNotDate);
                    mPoiListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the size of the default display, read fresh on each call.
     */
    private DisplayMetrics getDisplayMetrics() {
        Display d = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        return metrics;
    }

    /**
     * Stops the pull-to-refresh header and shows the time of the last successful update, if one
     * has been stored.
     */
    private void onLoad() {
        mListView.stopRefresh();
        try {
            long mTimeLong = SettingsManager.getLastUpDateParking(this);
            if (mTimeLong >= 0) {
                mListView.setRefreshTime(UtilityApi.adjustCommentTimeFormat(this, mTimeLong));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapping the one lot in a list sends it through the single-entry path of setMap, which fills
     * the bottom bar and sets the navigation target.
     */
    private void setMap(final ParkingData aParkingData) {
        final ArrayList<ParkingData> parkingDataList = new ArrayList<ParkingData>();
        parkingDataList.add(aParkingData);
        setMap(parkingDataList);
    }

    /**
     * The page is reloaded, and every JavaScript call waits until onPageFinished because the
     * page's functions exist only after it loads. One entry gets its details shown, a highlighted
     * marker and a view fitted to its bounds. Several entries get a narrow zoom, all markers and
     * centring on the user when a location is known. setMarkerInfo then runs for every entry.
     */
    private void setMap(final ArrayList<ParkingData> parkingDataList) {
        if (parkingDataList == null) {
            return;
        }

        // view_webview Setup
        mMapView.loadUrl(MAP_URL);
        mMapView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String _url) {
                switchView(MAP_VIEW);
                // An empty list still gets the page's bounds call, and the location call when a
                // location is known, and setDataToMap then adds no markers.
                if (parkingDataList.size() == 0) {
                    mMapView.loadUrl("javascript:highlightMarker(0)");
                    setUserLocation();
                    mMapView.loadUrl("javascript:fitBound()");
                    setDataToMap(parkingDataList);
                } else if (parkingDataList.size() == 1) {
                    if (mBottomTextViewName != null) {
                        mBottomTextViewName.setText(parkingDataList.get(0).getName());
                    }
                    if (mBottomTextViewAddr != null) {
                        mBottomTextViewAddr.setText(parkingDataList.get(0).getAddress());
                    }

                    setDataToMap(parkingDataList);
                    mMapView.loadUrl("javascript:highlightMarker(0)");
                    setUserLocation();
                    mMapView.loadUrl("javascript:fitBound()");

                    mButtonNavi.setVisibility(View.VISIBLE);

                    mParkingLat = parkingDataList.get(0).lat;
                    mParkingLon = parkingDataList.get(0).lon;
                } else {
                    mMapView.loadUrl("javascript:initialize_zoom_narrow()");
                    setDataToMap(parkingDataList);
                    Location location = mLocation;
                    if (location != null) {
                        setCenterAt(location.getLatitude(), location.getLongitude());
                    }
                    setUserLocation();
                }
                setMarkerInfo(parkingDataList);
                super.onPageFinished(view, _url);
            }
        });

        // The page logs the index of a tapped marker. A message that is not a number, or an index
        // outside the list, throws an exception that is caught and logged, so the tap changes
        // nothing.
        mMapView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (!consoleMessage.message().isEmpty()) {
                    try {

                        // check object exist
                        if (parkingDataList == null || parkingDataList.size() == 0) {
                            return super.onConsoleMessage(consoleMessage);
                        }

                        // the page logs the index of the tapped marker
                        int idx = Integer.parseInt(consoleMessage.message());
                        // With a single entry the bottom bar was already filled in onPageFinished,
                        // so taps only update it and the navigation target when there are several
                        // entries.
                        if (parkingDataList.size() > 1 && parkingDataList.get(idx) != null) {
                            if (mBottomTextViewName != null) {
                                mBottomTextViewName.setText(parkingDataList.get(idx).getName());
                            }
                            if (mBottomTextViewAddr != null) {
                                mBottomTextViewAddr.setText(parkingDataList.get(idx).getAddress());
                            }
                            mParkingLat = parkingDataList.get(idx).lat;
                            mParkingLon = parkingDataList.get(idx).lon;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    /**
     * Numeric coordinates are checked by parsing them and then passed to the page as they are. If
     * lat or lon fails to parse, the page geocodes the address instead, which is escaped into a
     * quoted literal. An entry with bad coordinates and an empty address gets no marker.
     */
    private void setDataToMap(final ArrayList<ParkingData> parkingDataList) {
        for (int i = 0; i < parkingDataList.size(); i++) {
            ParkingData data = parkingDataList.get(i);
            try {
                Double.parseDouble(data.lat);
                Double.parseDouble(data.lon);
                mMapView.loadUrl("javascript:LatLonToLocation(" + data.lat + ", " + data.lon + ")");
                mMapView.loadUrl("javascript:addMarkerWithEStall(" + data.getEStall() + ")");

            } catch (NumberFormatException e) {
                if (UtilityApi.checkStringNotEmpty(data.address)) {
                    mMapView.loadUrl("javascript:addressToLocation('" + escapeJs(data.address) + "')");
                    mMapView.loadUrl("javascript:addMarkerWithEStall(" + data.getEStall() + ")");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry's index i goes to the page along with its details, and a marker tap logs this
     * index back. For example, entry 2 with EStall 5, fee 30 and TStall 100 gives
     * setMarkerInfoAndListener('5', '30', name, '100', 2). The loop leaves the navigation target
     * at the last entry and shows the navigation button whenever the list is not empty.
     */
    private void setMarkerInfo(final ArrayList<ParkingData> parkingDataList) {
        if (mMapView == null || parkingDataList == null || parkingDataList.size() <= 0) {
            return;
        }

        for (int i = 0; i < parkingDataList.size(); i++) {
            ParkingData data = parkingDataList.get(i);
            // 把資料傳給WebView，使其於marker上可顯示EStall,fee
            mMapView.loadUrl(String.format("javascript:setMarkerInfoAndListener('%s', '%s', '%s', '%s', %d)",
                    escapeJs(String.valueOf(data.getEStall())), escapeJs(String.valueOf(data.getFee())),
                    escapeJs(data.getName()), escapeJs(String.valueOf(data.getTStall())), i));

            mButtonNavi.setVisibility(View.VISIBLE);

            mParkingLat = data.lat;
            mParkingLon = data.lon;

        }
    }

    // Escapes text placed inside a single-quoted JavaScript string literal
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. For example, O'Neil becomes O\'Neil. A null name stays null, and
        // String.format then writes the text null.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Nothing is sent to the page until a location has been obtained.
     */
    private void setUserLocation() {
        Location location = mLocation;
        if (location != null) {
            mMapView.loadUrl("javascript:setLocation(" + location.getLatitude() + ", " + location.getLongitude() + ")");
        }
    }

    private void setCenterAt(double lat, double lng) {
        mMapView.loadUrl("javascript:centerAt(" + lat + ", " + lng + ")");
    }

    /**
     * Back finishes the activity directly instead of first returning from the map view to the
     * list.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
