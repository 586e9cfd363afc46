/*
 * Shows the stored car news as a list, newest first, and keeps the list, the local news database
 * and the host activity's news tab icon in step. The list is built from the database in
 * updateListViewBySqlDataBase once the activity exists, and only when the database holds at least
 * one item. Tapping an item marks it read in the database and in the adapter, opens its detail
 * screen and logs an analytics click. Swiping an item, or confirming the long-press dialog,
 * removes it from the adapter and then from the database. After each of these changes the host
 * activity is asked to refresh its tab icon.
 */
package com.tortafen.debug.service.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
     * Host activity, set in onAttach only when the attaching activity is a CarServiceActivityTest;
     * every list change calls its setCarNewsTabIcon.
     */
    CarServiceActivityTest mCarserviceActivity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugHelper.debugLog(TAG, "onActivityCreated");
        // When the database is empty no adapter is set, so the list keeps showing the empty view
        // bound in onViewCreated, since an adapter view with no adapter counts as empty.
        if(hasLocalDbNews()) {
            updateListViewBySqlDataBase();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_msg, container, false);//container是否真的需要?讓代入此Fragment的root view有不同的layout param(root view的size,X,Y等)
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (SlideCutListView) view.findViewById(R.id.system_msg_listview);
        //在ListView使用EmptyView的效果
        mListView.setEmptyView(view.findViewById(android.R.id.empty));
        // A swipe deletes at once with no confirmation, taking the same path as the confirmed
        // long-press dialog.
        mListView.setRemoveListener(new SlideCutListView.RemoveListener() {//滑動去除Item用的監聽器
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
                // The title is read here so the confirmation dialog can name the item; returning
                // true consumes the long press so no click follows it.
                CarNewsItem clickedCarNewsItem = (CarNewsItem)mListView.getAdapter().getItem(position);
                String elementName = clickedCarNewsItem.getTitle();
                showOptionDialog(elementName, position);
                return true;
            }
        });
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CarServiceActivityTest)
            mCarserviceActivity = (CarServiceActivityTest) activity;
    }

    /**
     * True when the news table has any row; a count of zero gives false.
     */
    private boolean hasLocalDbNews() {
        boolean is = true;
        if(CarNewsDbAdapter.Helper.getCount(getActivity())==0)
            is = false;
        return is;
    }

    private void showOptionDialog(String elementName, final int list_view_position) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogContentView = inflater.inflate(R.layout.car_news_item_delete_notice_layout, null);//Dialog中可以放自定義的View!!!!
        final BaseCustomDialog dialog = DialogAgent.getBaseDeleteNewsDialog(getActivity(), elementName, dialogContentView, null);
        dialog.setPositiveButton("確定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog keeps the position it was opened for, and the delete runs before the
                // dismiss.
                onNewsItemLongClick(list_view_position);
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
        // The item is fetched before any change so the same object is written to the database,
        // passed to the detail screen and used for the analytics label.
        CarNewsItem clickedCarNewsItem = (CarNewsItem)mListView.getAdapter().getItem(position);
        //此部分為更改DATABASE裡的資料
        CarNewsDbAdapter.Helper.updateCarNewsItemHasRead(getActivity(), clickedCarNewsItem);
        //此部分為更新ListView的資料結構內容
        updateListViewItemHasRead(position);
        //開啟新消息頁面
        startActivity(CarNewsInfoActivity.getIntent(getActivity(), clickedCarNewsItem));
        //更新Icon-Item的小圖icon
        mCarserviceActivity.setCarNewsTabIcon();

        // The analytics event is sent only for items with a non-empty title, which is put into the
        // label format string.
        if (clickedCarNewsItem != null && UtilityApi.checkStringNotEmpty(clickedCarNewsItem.getTitle())) {
            String formatString = getActivity().getResources().getString(R.string.ga_label_car_news);
            String gaLabel = String.format(formatString, clickedCarNewsItem.getTitle());
            BaseGoogleAnalytics.setGaClickEvent(getActivity(), R.string.ga_category_car_news, R.string.ga_action_car_news, gaLabel);
        }//點選新聞送出GA Event
    }

    private void onNewsItemLongClick(int position) {
        // The item must be read before removeItem, because removal shifts later items down; with
        // five items, removing position 2 moves the old item 3 into position 2, so reading
        // afterwards would delete the wrong row from the database.
        CarNewsItem clickedCarNewsItem = (CarNewsItem)mListView.getAdapter().getItem(position);
        //此部分為更新ListView的資料結構內容----移除Item
        ((CarNewListAdapter)mListView.getAdapter()).removeItem(position);
        //此部分為更新ListView的資料結構內容----重新通知LisView目前Data發生變動
        ((CarNewListAdapter)mListView.getAdapter()).notifyDataSetChanged();
        //此部分為更改DATABASE裡的資料----刪除該News的資料
        CarNewsDbAdapter.Helper.remove(getActivity(), clickedCarNewsItem);
        //更新Icon-Item的小圖icon
        mCarserviceActivity.setCarNewsTabIcon();
    }

    public void updateListViewBySqlDataBase() {
        // Returns early when called before onViewCreated has found the list view. Each call
        // replaces the old adapter with a new one over a fresh database read.
        if(mListView==null)
            return;
        //調整news list排序
        ArrayList<CarNewsItem> sortedNewsList = CarNewsDbAdapter.Helper.getAllCarNewsItem(getActivity());
        sortReleaseEpoch(sortedNewsList);
        CarNewListAdapter saveToDataBaseAdapter = new CarNewListAdapter(getActivity(), sortedNewsList);
        mListView.setAdapter(saveToDataBaseAdapter);
        //更新Icon-Item的小圖icon
        mCarserviceActivity.setCarNewsTabIcon();
    }

    private void updateListViewItemHasRead(int position) {
        ((CarNewListAdapter)mListView.getAdapter()).setItemHasRead(position);
        ((CarNewListAdapter)mListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Runs the caller's update at once on the calling thread; the fragment adds nothing around it.
     */
    public void setListView(CallBack callBack) {
        callBack.updateListView();
    }

    /**
     * Sorts in place by release time, newest first: with epochs 100, 300 and 200 the order becomes
     * 300, 200, 100. Long.compare avoids the overflow that subtracting two longs could cause.
     */
    public void sortReleaseEpoch(ArrayList<CarNewsItem> carNewsItem) {
        Collections.sort(carNewsItem, new Comparator<CarNewsItem>() {
            @Override
            public int compare(CarNewsItem l, CarNewsItem r) {
                // newest first
                return Long.compare(r.getReleaseEpochSecs(), l.getReleaseEpochSecs());
            }
        });
    }

    /**
     * Adapter over the list it is given, held by reference, so removeItem and setItemHasRead
     * change the same list the fragment sorted.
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
            // A null list is shown as empty rather than failing.
            if (carNewsItems == null) return 0;
            return carNewsItems.size();
        }

        @Override
        public Object getItem(int position) {
            return carNewsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0, so callers work with positions, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so both text colors are set on every call to
            // clear the gray left by a read item.
            if (convertView == null) {
                convertView = View.inflate(context, getLayoutId(), null);
            }

            TextView tabNews = (TextView) convertView.findViewById(R.id.tab_mail_title);//抓news-item的標頭名稱
            TextView tabNewsDate = (TextView) convertView.findViewById(R.id.teb_mail_date);//抓公告的時間
            CarNewsItem carNewsItem = (CarNewsItem) getItem(position);
            boolean isCarNewsReadAlready = carNewsItem.getHasRead();
            tabNews.setText(carNewsItem.getTitle());
            tabNewsDate.setText(CarNewsItem.Helper.getTimeFormat(carNewsItem.getReleaseEpochSecs()));//抓伺服器公告的發文時間

            // Unread items are shown in white and read items in gray.
            int resId = R.color.text_white;
            if(isCarNewsReadAlready) {
                resId = R.color.text_gray;
            }
            tabNews.setTextColor(context.getResources().getColor(resId));
            tabNewsDate.setTextColor(context.getResources().getColor(resId));

            return convertView;
        }

        private int getLayoutId() {
            return R.layout.mail_listview_item;
        }

        public void setItemHasRead(int position) {
            try{
                // Marks the in-memory item read so the row turns gray at the next redraw; the
                // database is updated separately by the caller.
                carNewsItems.get(position).setHasRead(true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        public void removeItem(int position) {
            try{
                // Any exception from the removal is caught and printed, leaving the list as it
                // was.
                carNewsItems.remove(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CallBack {
        void updateListView();
    }
}
