/*
 * Lists car news items stored in a local database, newest first, and lets the user open them, mark
 * them read or delete them. onViewCreated wires the list view, its empty view and its click,
 * long-click and swipe handlers. onActivityCreated loads the list afterwards, and only when the
 * database holds rows. Opening an item marks it read in both the database and the adapter, and
 * deleting removes it from both. Each of these actions, and every reload, asks the hosting
 * CarServiceActivity to refresh the tab's unread icon.
 */
package com.tortafen.autoking.carservice.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortafen.account.utility.googleAnalytics.BaseGoogleAnalytics;
import com.tortafen.account.widget.BaseCustomDialog;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.R;
import com.tortafen.autoking.carnews.CarNewsInfoActivity;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.common.utility.DialogAgent;
import com.tortafen.autoking.mail.SlideCutListView;
import com.tortafen.lib.telematics.db.news.CarNewsDbAdapter;
import com.tortafen.lib.telematics.db.news.CarNewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CarServiceNewsFragment extends Fragment {

    private static final String TAG = "CarServiceNewsFragment";
    private SlideCutListView mListView;
    /**
     * Set in onAttach only when the host is a CarServiceActivity; the open, delete and reload
     * paths all call setCarNewsTabIcon on it.
     */
    CarServiceActivity mCarserviceActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DebugHelper.debugLog(TAG, "onActivityCreated");

        // With no stored news, no adapter is set, so the list keeps showing the empty view wired
        // in onViewCreated.
        if(hasLocalDbNews())
            updateListViewBySqlDataBase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(R.id.system_msg_listview);
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
        // A swipe deletes the row at once, without the confirm dialog that a long press shows.
        mListView.setRemoveListener(new SlideCutListView.RemoveListener() {
            @Override
            public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
                onNewsItemLongClick(position);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNewsItemClick(position);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // The title for the confirm dialog comes from the adapter's item at that position.
                // Returning true consumes the event, so a normal click does not also fire.
                CarNewsItem carNewsItem = (CarNewsItem) mListView.getAdapter().getItem(position);
                String carNewsTitle = carNewsItem.getTitle();

                showOptionDialog(carNewsTitle, position);
                return true;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CarServiceActivity) {
            mCarserviceActivity = (CarServiceActivity) activity;
        }
    }

    /****************************************************
     *  Database
     ****************************************************/

    private boolean hasLocalDbNews() {
        // True when the news count is anything other than zero.
        return CarNewsDbAdapter.Helper.getCount(getActivity()) != 0;
    }

    /****************************************************
     *  List View Item Operations
     ****************************************************/

    private void showOptionDialog(String popTitle, final int position) {
        // The notice layout is inflated with no parent and handed to the dialog as its content
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_news_item_delete_notice_layout, null);
        final BaseCustomDialog dialog = DialogAgent.getBaseDeleteNewsDialog(getActivity(), popTitle, view, null);

        dialog.setPositiveButton("確定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm reuses the delete path with the position captured when the dialog
                // opened.
                onNewsItemLongClick(position);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void onNewsItemClick(int position) {
        // The database row is marked read first and then the adapter copy, so the row turns gray
        // before the detail screen starts and before the tab icon is refreshed.
        CarNewsItem item = (CarNewsItem) mListView.getAdapter().getItem(position);

        // 將訊息的顯示狀態改為已讀取
        CarNewsDbAdapter.Helper.updateCarNewsItemHasRead(getActivity(), item);
        updateListViewItemHasRead(position);
        startActivity(CarNewsInfoActivity.getIntent(getActivity(), item));

        // 更新分頁上的未讀 icon
        mCarserviceActivity.setCarNewsTabIcon();

        // Logs an analytics click whose label is the ga_label_car_news format with the item title
        // inserted; items with an empty title are not logged.
        if (item != null && UtilityApi.checkStringNotEmpty(item.getTitle())) {
            String label = String.format(getActivity().getResources().getString(R.string.ga_label_car_news), item.getTitle());
            BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_car_news, R.string.ga_action_car_news, label);
        }
    }


    private void onNewsItemLongClick(int position) {
        // The item is fetched before it is removed from the adapter, because removal shifts later
        // rows down and the position would then point at the next item. The database delete
        // follows, using the fetched item.
        CarNewsItem item = (CarNewsItem) mListView.getAdapter().getItem(position);
        ((CarNewListAdapter) mListView.getAdapter()).removeItem(position);
        ((CarNewListAdapter) mListView.getAdapter()).notifyDataSetChanged();
        CarNewsDbAdapter.Helper.remove(getActivity(), item);

        // 更新分頁上的未讀 icon
        mCarserviceActivity.setCarNewsTabIcon();
    }

    /**
     * Does nothing before onViewCreated has set the list view. Each call reads every row, sorts it
     * and installs a new adapter, so the list then reflects only what the database holds.
     */
    public void updateListViewBySqlDataBase() {
        if(mListView == null)
            return;

        ArrayList<CarNewsItem> carNewsItem = CarNewsDbAdapter.Helper.getAllCarNewsItem(getActivity());
        sortReleaseEpoch(carNewsItem);

        CarNewListAdapter carNewListAdapter = new CarNewListAdapter(getActivity(), carNewsItem);
        mListView.setAdapter(carNewListAdapter);

        mCarserviceActivity.setCarNewsTabIcon();
    }

    private void updateListViewItemHasRead(int position) {
        ((CarNewListAdapter) mListView.getAdapter()).setItemHasRead(position);
        ((CarNewListAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * @Purpose: This invoke interface can update ListView  when calling this func.
     */
    public interface CallBack {
        void updateListView();
    }

    /**
     * Runs the callback at once on the calling thread; the fragment keeps no reference to it.
     */
    public void setListView(CallBack callBack) {
        callBack.updateListView();
    }

    /**
     * @Purpose: Sort by release time, newest first
     */
    public void sortReleaseEpoch(ArrayList<CarNewsItem> mCarNews) {
        // Sorts the list in place in descending order of release time: epochs 100, 300 and 200
        // come out as 300, 200, 100. Equal times keep their relative order because
        // Collections.sort is stable.
        Collections.sort(mCarNews, new Comparator<CarNewsItem>() {
            @Override
            public int compare(CarNewsItem a, CarNewsItem b) {
                return Long.compare(b.getReleaseEpochSecs(), a.getReleaseEpochSecs());
            }
        });
    }

    /**
     * Holds the sorted list it was given. removeItem and setItemHasRead change that same list, so
     * the caller must call notifyDataSetChanged afterwards, as the fragment does.
     */
    class CarNewListAdapter extends BaseAdapter {

        Context context;
        ArrayList<CarNewsItem> carNewsItems;

        public CarNewListAdapter(Context _context, ArrayList<CarNewsItem> _carNewsItems) {
            this.context = _context;
            this.carNewsItems = _carNewsItems;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (carNewsItems == null) {
                return 0;
            } else {
                return carNewsItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return carNewsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view, but the two text views are
            // looked up again on every bind.
            if (convertView == null) {
                convertView = View.inflate(this.context, getLayoutId(), null);
            }

            TextView tv_title = (TextView) convertView.findViewById(R.id.tab_mail_title);
            TextView tv_date = (TextView) convertView.findViewById(R.id.teb_mail_date);

            CarNewsItem carNews = (CarNewsItem) getItem(position);
            boolean isRead = carNews.getHasRead();

            tv_title.setText(carNews.getTitle());
            tv_date.setText(CarNewsItem.Helper.getTimeFormat(carNews.getReleaseEpochSecs()));

            // Read items show both lines in gray and unread ones in white. Both colors are set on
            // each bind because a recycled row keeps the previous item's color.
            int titleColor = isRead ? R.color.text_gray : R.color.text_white;
            tv_title.setTextColor(context.getResources().getColor(titleColor));
            tv_date.setTextColor(context.getResources().getColor(titleColor));

            return convertView;
        }

        /**
         * Marks only the adapter copy; the database update happens separately in onNewsItemClick.
         */
        public void setItemHasRead(int position) {
            try {
                carNewsItems.get(position).setHasRead(true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        /**
         * Any exception from the removal, such as a position past the end, is caught and logged,
         * and the list is left unchanged.
         */
        public void removeItem(int position) {
            try {
                carNewsItems.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private int getLayoutId() {
            return R.layout.mail_listview_item;
        }
    }
}
