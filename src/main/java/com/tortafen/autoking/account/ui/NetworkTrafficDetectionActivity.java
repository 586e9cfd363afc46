/*
 * Shows each app's mobile data use for the current period. It registers a callback with
 * TrafficMonitorManager, and each non-null TrafficStatusRequest goes to updateView. updateView
 * fills a header with the limit period and total, then hands the request to TrafficListAdapter.
 * The adapter drops null and zero-traffic entries, sorts by mobile traffic descending, keeps one
 * row per UID and skips whitelisted apps. Tapping a row opens a dialog that lists every app name
 * sharing that row's UID. getFormalDisplaySize turns byte counts into KB/MB/GB text for both the
 * header and the rows.
 */
package com.tortafen.autoking.account.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.account.landeto.LandeToActivity;
import com.tortafen.autoking.common.manager.SystemVersionUpdateManager;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.lib.telematics.utility.FormalString;
import com.tortafen.lib.traffic.trafficmonitorsdk.ApplicationTrafficInfo;
import com.tortafen.lib.traffic.trafficmonitorsdk.DataSettingManager;
import com.tortafen.lib.traffic.trafficmonitorsdk.TrafficStatusRequest;
import com.tortafen.lib.traffic.trafficmonitorsdk.model.NetworkTrafficLimit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;

public class NetworkTrafficDetectionActivity extends BaseActivity
{
    ListView mListViewAppsNetworkTraffic;
    TextView mTextViewNetworkTrafficThisMonth;

    /**
     * Compared against an item's getTotalBytes(); when equal, the row hides both its size text and
     * its progress bar instead of showing them.
     */
    private static final int TOTAL_BYTES_INVISIBILE_VALUE = -999;

    /**
     * Number of divisions by 1024 performed in getFormalDisplaySize; each value picks a unit
     * suffix, and COUNT_GB also caps the loop.
     */
    private static final int COUNT_KB = 1;
    private static final int COUNT_MB = 2;
    private static final int COUNT_GB = 3;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_network_traffic;
    }

    @Override
    public void findViews()
    {
        mTextViewNetworkTrafficThisMonth = (TextView) findViewById(R.id.textView_network_traffic_month_this_month);
        mListViewAppsNetworkTraffic = (ListView) findViewById(R.id.listView_apps_network_traffic);
    }

    @Override
    public void setupViews()
    {
        // A null request returns without touching the views, so the screen keeps its laid-out
        // state until a non-null result arrives.
        TrafficMonitorManager.getInstance(this).onGetEachAppTraffic(new TrafficMonitorManager.TrafficMonitorCallback()
        {
            @Override
            public void onRequestEachAppTraffic(TrafficStatusRequest trafficStatusRequest)
            {
                if (trafficStatusRequest == null)
                {
                    return;
                }

                updateView(trafficStatusRequest);
            }
        });

        if (!DebugHelper.checkOpen())
        {
            findViewById(R.id.linearlayout_test).setVisibility(View.GONE);
        }
    }

    /**
     * Posts the work to the UI thread so the views can be changed whichever thread the traffic
     * callback runs on. An empty application array hides the header's parent row and lets the list
     * show textView_no_content; otherwise the adapter and header text are set.
     */
    private void updateView(final TrafficStatusRequest trafficStatusRequest)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (trafficStatusRequest.getApplicationInfos().length == 0)
                {
                    ((View) mTextViewNetworkTrafficThisMonth.getParent()).setVisibility(View.GONE);
                    mListViewAppsNetworkTraffic.setEmptyView(findViewById(R.id.textView_no_content));
                } else
                {
                    mListViewAppsNetworkTraffic.setAdapter(new TrafficListAdapter(trafficStatusRequest));

                    NetworkTrafficLimit lastNetworkTrafficLimit = null;
                    try
                    {
                        // A JSONException is only logged; the limit stays null and the period part
                        // of the header becomes an empty string.
                        lastNetworkTrafficLimit = DataSettingManager.getLastNetworkTrafficLimit(NetworkTrafficDetectionActivity.this);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    String currency = "";
                    if (lastNetworkTrafficLimit != null)
                    {
                        // The period text is the start and deadline times joined by "~", each
                        // formatted by FormalString.getDisplayEngineFormatTime.
                        currency = FormalString.getDisplayEngineFormatTime(
                                lastNetworkTrafficLimit.getStartEpoch()) + "~" + FormalString.getDisplayEngineFormatTime(lastNetworkTrafficLimit.getDeadLineEpoch());
                    }

                    // The header total uses the non-market byte count, while row percentages use
                    // the adapter's total from getTotalBytes(); the two figures come from separate
                    // getters.
                    String totalDisplaySize = getFormalDisplaySize(trafficStatusRequest.getTotalNonMarketBytes());

                    mTextViewNetworkTrafficThisMonth.setText(
                            getString(R.string.network_traffic_total_this_month, currency, totalDisplaySize));
                }
            }
        });
    }

    @Override
    public void setupListeners()
    {
        findViewById(R.id.button_landeto).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(NetworkTrafficDetectionActivity.this, LandeToActivity.class));
            }
        });

        findViewById(R.id.button_trafficeMonitor_restore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes null as the callback argument, so no result is reported back to this
                // screen.
                TrafficMonitorManager.getInstance(NetworkTrafficDetectionActivity.this).onRestoreTrafficDb(null);
            }
        });

        findViewById(R.id.button_test).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The version check only runs when UtilityApi reports a working network; otherwise
                // the tap does nothing.
                if(UtilityApi.isNetworkWorking(NetworkTrafficDetectionActivity.this))
                    SystemVersionUpdateManager.getInstance(NetworkTrafficDetectionActivity.this).checkVersion();
            }
        });

        findViewById(R.id.button_test2).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openInstallApk();
            }
        });

        mListViewAppsNetworkTraffic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the filtered list to find the UID, and the names are then
                // collected from the unfiltered list.
                showSameUidListDialog(((TrafficListAdapter) mListViewAppsNetworkTraffic.getAdapter()).getSameUids(position));
            }
        });
    }

    private void openInstallApk()
    {
        UtilityApi.openAppService(NetworkTrafficDetectionActivity.this, "com.tortafen.installer", "com.tortafen.installer.MainService");
    }

    private void showSameUidListDialog(ArrayList<String> sameUidAppNameList)
    {
        try
        {
            // Builds a dialog holding a plain list of names; any exception while building it is
            // logged and no dialog is shown.
            AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.ProgressBarDialog);
            View layout = getLayoutInflater().inflate(R.layout.inflate_only_listview, null);
            String arrayList[] = new String[sameUidAppNameList.size()];
            sameUidAppNameList.toArray(arrayList);

            ListView listView = (ListView) layout.findViewById(R.id.listView);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList));

            ab.setView(layout);
            ab.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void getBundle()
    {

    }

    /**
     * Holds two lists: mDatas, cleaned and sorted, used for UID lookups, and mFilterDatas, the
     * de-duplicated, non-whitelisted rows the list displays. The constructor's order matters
     * because merging relies on the sort having run first.
     */
    class TrafficListAdapter extends BaseAdapter
    {
        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        long mTotalBytes;
        ArrayList<ApplicationTrafficInfo> mDatas, mFilterDatas;

        public TrafficListAdapter(TrafficStatusRequest trafficStatusRequest)
        {
            mDatas = sortData(trafficStatusRequest);
            mFilterDatas = mergeDuplicateUid(mDatas);
            setTotalAllBytes(trafficStatusRequest);
        }

        private ArrayList<ApplicationTrafficInfo> sortData(TrafficStatusRequest trafficStatusRequest)
        {
            ArrayList<ApplicationTrafficInfo> results = convertArray2ArrListAndRemoveEmptyItem(trafficStatusRequest.getApplicationInfos());

            Collections.sort(results, new Comparator<ApplicationTrafficInfo>()
            {
                @Override
                public int compare(ApplicationTrafficInfo lhs, ApplicationTrafficInfo rhs)
                {
                    // The arguments are reversed so larger mobile traffic comes first, e.g. 5000
                    // bytes before 300 bytes; Long.compare avoids the overflow a subtraction could
                    // hit.
                    long rhsTotalBytes = rhs.getMobileTrafficInBytes();
                    long lhsTotalBytes = lhs.getMobileTrafficInBytes();

                    return Long.compare(rhsTotalBytes, lhsTotalBytes);
                }
            });

            return results;
        }

        /**
         * 多顆 apk 共用同一個 UID 時只保留第一顆，並移除白名單應用
         */
        private ArrayList<ApplicationTrafficInfo> mergeDuplicateUid(ArrayList<ApplicationTrafficInfo> trafficInfos)
        {
            if (trafficInfos == null)
            {
                return trafficInfos;
            }

            ArrayList<ApplicationTrafficInfo> filterResult = new ArrayList<ApplicationTrafficInfo>();
            HashMap<Integer, Boolean> checkedUids = new HashMap<Integer, Boolean>();

            for (ApplicationTrafficInfo trafficInfo : trafficInfos)
            {
                // Because the input is sorted, the first entry for a UID is the one with the most
                // mobile traffic, and later entries are dropped. The UID is marked before the
                // whitelist test, so if that first entry is whitelisted, every other app with the
                // same UID is left out too.
                if (hasCheckedUidAndPutUid(checkedUids, trafficInfo))
                {
                    continue;
                }

                if (trafficInfo.getIsWhiteList())
                {
                    continue;
                }

                filterResult.add(trafficInfo);
            }
            return filterResult;
        }

        private boolean hasCheckedUidAndPutUid(HashMap<Integer, Boolean> checkedUids, ApplicationTrafficInfo trafficInfo)
        {
            // HashMap.put returns the previous value, which is null the first time a key appears.
            // This reads and records the UID in one step: it returns false the first time a UID
            // appears and true after that.
            return checkedUids.put(trafficInfo.getUid(), true) != null;
        }

        /**
         * 轉為 ArrayList，並移除 null 及流量為 0 的項目
         */
        private ArrayList<ApplicationTrafficInfo> convertArray2ArrListAndRemoveEmptyItem(ApplicationTrafficInfo[] appTrafficInfos)
        {
            ArrayList<ApplicationTrafficInfo> results = new ArrayList<ApplicationTrafficInfo>();

            if (appTrafficInfos == null)
            {
                return results;
            }

            for (ApplicationTrafficInfo appTrafficInfo : appTrafficInfos)
            {
                // 移除出現 null 的部分
                if (appTrafficInfo == null)
                {
                    continue;
                }

                // 殺除流量為 0 的部分
                if (appTrafficInfo.getMobileTrafficInBytes() == 0)
                {
                    continue;
                }

                results.add(appTrafficInfo);
            }

            return results;
        }

        @Override
        public int getCount()
        {
            if (mFilterDatas == null)
            {
                return 0;
            }

            return mFilterDatas.size();
        }

        @Override
        public Object getItem(int position)
        {
            if (mFilterDatas == null)
            {
                return null;
            }

            try
            {
                return mFilterDatas.get(position);
            } catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        private void setTotalAllBytes(TrafficStatusRequest trafficStatusRequest)
        {
            try
            {
                // If the request is null, the NullPointerException is caught and the total falls
                // back to 0.
                this.mTotalBytes = trafficStatusRequest.getTotalBytes();
            } catch (NullPointerException e)
            {
                e.printStackTrace();
                this.mTotalBytes = 0;
            }
        }

        private long getTotalAllBytes()
        {
            return this.mTotalBytes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled. A new view is inflated and its subviews are cached in a
            // ViewHolder tag only when convertView is null; reused views read the holder back.
            ViewHolder viewHolder = null;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.inflate_apps_network_traffic, null);
                viewHolder = new ViewHolder();
                findViews(convertView, viewHolder);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            setupViews(viewHolder, mFilterDatas.get(position));
            return convertView;
        }

        private void findViews(View v, ViewHolder viewHolder)
        {
            viewHolder.mImageViewAppIcon = (ImageView) v.findViewById(R.id.imageView_app_icon);
            viewHolder.mTextViewAppName = (TextView) v.findViewById(R.id.textview_title);
            viewHolder.mTextViewAppNetworkTraffic = (TextView) v.findViewById(R.id.textView_app_network_traffic);
            viewHolder.mProgressBarNetworkTraffic = (ProgressBar) v.findViewById(R.id.progressBar_network_traffic);
        }

        private void setupViews(ViewHolder viewHolder, ApplicationTrafficInfo appTrafficInfo)
        {
            updateAppInfo(viewHolder, appTrafficInfo);

            updateTrafficBytes(viewHolder, appTrafficInfo);

            updateProgressBar(viewHolder, appTrafficInfo);
        }

        void updateAppInfo(ViewHolder viewHolder, ApplicationTrafficInfo appTrafficInfo)
        {
            viewHolder.mTextViewAppName.setText(appTrafficInfo.getAppName());
            Drawable icon = getAppIconByPackageName(appTrafficInfo.getPackageName());
            // The icon is set only when the package is found; getAppIconByPackageName returns null
            // for an unknown package name.
            if (icon != null)
            {
                viewHolder.mImageViewAppIcon.setImageDrawable(icon);
            }
        }

        void updateTrafficBytes(ViewHolder viewHolder, ApplicationTrafficInfo appTrafficInfo)
        {
            long totalBytes = appTrafficInfo.getTotalBytes();

            // The other branch sets VISIBLE explicitly, because a recycled row may have been
            // hidden by an earlier sentinel item.
            if (totalBytes == TOTAL_BYTES_INVISIBILE_VALUE)
            {
                viewHolder.mTextViewAppNetworkTraffic.setVisibility(View.INVISIBLE);
            } else
            {
                viewHolder.mTextViewAppNetworkTraffic.setText(getFormalDisplaySize(totalBytes));
                viewHolder.mTextViewAppNetworkTraffic.setVisibility(View.VISIBLE);
            }
        }

        void updateProgressBar(ViewHolder viewHolder, ApplicationTrafficInfo appTrafficInfo)
        {
            if (appTrafficInfo.getTotalBytes() == TOTAL_BYTES_INVISIBILE_VALUE)
            {
                viewHolder.mProgressBarNetworkTraffic.setVisibility(View.INVISIBLE);
            } else
            {
                int nPercentage = 0;
                try
                {
                    // Gives the share of the adapter's total, truncated to int; e.g. 250 of 1000
                    // bytes gives 25. Multiplying by 1.0f makes the division floating point rather
                    // than integer.
                    nPercentage = (int) (100 * 1.0f * appTrafficInfo.getTotalBytes() / getTotalAllBytes());
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                viewHolder.mProgressBarNetworkTraffic.setProgress(nPercentage);
                viewHolder.mProgressBarNetworkTraffic.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 總顯示的 list 是移除多顆應用 uid 相同的狀況，
         * 使用者點選時始會出現的多顆 app，並在此取得 app name
         */
        public ArrayList<String> getSameUids(int position)
        {
            ArrayList<String> results = new ArrayList<String>();
            // The UID comes from the displayed, filtered row.
            int uid = ((ApplicationTrafficInfo) getItem(position)).getUid();

            if (mDatas == null)
            {
                return results;
            }

            // 搜索原始資料中，共用 UID 的 app
            for (ApplicationTrafficInfo data : mDatas)
            {
                if (data.getUid() == uid)
                {
                    results.add(data.getAppName());
                }
            }
            return results;
        }

        /**
         * Caches a row's subviews in the view tag, so getView avoids repeated findViewById calls
         * on recycled rows.
         */
        class ViewHolder
        {
            ImageView mImageViewAppIcon;
            TextView mTextViewAppName;
            TextView mTextViewAppNetworkTraffic;
            ProgressBar mProgressBarNetworkTraffic;
        }
    }

    private Drawable getAppIconByPackageName(String appPackageName)
    {
        try
        {
            return getPackageManager().getApplicationIcon(appPackageName);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Divides by 1024 while the value exceeds 1024, at most three times, and the count picks the
     * unit. E.g. 1536 gives 1.5 after one division, which shows as "1.50 KB"; 3145728 gives 3.0
     * after two divisions, which shows as "3.00 MB". Exactly 1024, any smaller value and any
     * negative value make no division and show "< 1KB".
     */
    private String getFormalDisplaySize(long oriByte)
    {
        double result = oriByte;
        int counter = 0;
        while (result > 1024)
        {
            result = result / 1024;
            counter += 1;

            // The cap keeps very large counts in GB; e.g. 2048 GB worth of bytes shows as "2048.00
            // GB".
            if (counter >= COUNT_GB)
            {
                break;
            }
        }

        if (counter == COUNT_GB)
        {
            // String.format uses the default locale, so the decimal separator follows the device
            // setting.
            return String.format("%.2f GB", result);
        } else if (counter == COUNT_MB)
        {
            return String.format("%.2f MB", result);
        } else if (counter == COUNT_KB)
        {
            return String.format("%.2f KB", result);
        } else
        {
            return "< 1KB";
        }
    }
}
