/*
 * Shows a mail list in a SlideCutListView. A swipe removes the mail from the list and recounts the
 * title; a tap marks it read and opens MailContentActivity. The title, the tab name plus the
 * unread count, is pushed to MailActivity on resume and after each removal. Subclasses change the
 * tab by overriding getMailList, getTabName and updateTitle.
 */
package com.tortafen.autoking.mail.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.tortafen.autoking.R;
import com.tortafen.autoking.mail.SlideCutListView;

import java.util.ArrayList;

/**
 * The ROAD tab: the same list as the MSG tab (MsgSystemFragment), with its own mails. A swipe
 * deletes a mail, a tap marks it read and opens it; the tab title counts the unread ones.
 */
public class MsgRoadFragment extends Fragment {

    /**
     * Static, so the list outlives recreated fragments; it is shared by every ROAD fragment.
     */
    public static ArrayList<MailInfo> mRoadMailList;

    SlideCutListView mListView;
    MailListViewAdapter mMailListAdapter;
    ArrayList<MailInfo> mMailList;
    MailActivity mMailActivity;

    protected ArrayList<MailInfo> getMailList() {
        if (mRoadMailList == null) {
            mRoadMailList = createMailList("Road");
        }
        return mRoadMailList;
    }

    protected String getTabName() {
        return "ROAD";
    }

    protected void updateTitle(String title) {
        mMailActivity.updateRoadMsgTitle(title);
    }

    /**
     * Makes ten unread mails titled name plus " Title0" through " Title9".
     */
    static ArrayList<MailInfo> createMailList(String name) {
        ArrayList<MailInfo> mailList = new ArrayList<MailInfo>();
        for (int i = 0; i < 10; i++) {
            mailList.add(new MailInfo(name + " Title" + i, name + " Content", name + " Date", false));
        }
        return mailList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mMailList refers to the static list itself, so removals and read marks made here
        // persist.
        mMailList = getMailList();
        mListView = (SlideCutListView) view.findViewById(R.id.system_msg_listview);
        mMailListAdapter = new MailListViewAdapter(getActivity(), mMailList);

        mListView.setRemoveListener(new SlideCutListView.RemoveListener() {
            @Override
            public void removeItem(SlideCutListView.RemoveDirection removeDirection, int position) {
                // Removes by the position the list reported, then redraws and recounts the title.
                mMailList.remove(position);
                mMailListAdapter.notifyDataSetChanged();
                updateTitle(getTitle());
            }
        });
        mListView.setAdapter(mMailListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The read mark changes the row now; the title count is refreshed in onResume when
                // the fragment returns from the opened mail.
                mMailList.get(position).isRead = true;
                mMailListAdapter.notifyDataSetChanged();

                Intent mailContentIntent = new Intent(getActivity(), MailContentActivity.class);
                // With NO_HISTORY the content activity is not kept in the back stack once the user
                // leaves it.
                mailContentIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(mailContentIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show too, so the title is set before any swipe or tap.
        updateTitle(getTitle());
    }

    private String getTitle() {
        int count = 0;
        for (MailInfo mailInfo : mMailList) {
            if (!mailInfo.isRead) {
                count++;
            }
        }
        // For example, 10 mails with 3 read gives "ROAD(7)".
        return getTabName() + "(" + count + ")";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a MailActivity. onAttach runs
        // before the view is created, so updateTitle can use mMailActivity.
        mMailActivity = (MailActivity) activity;
    }
}
