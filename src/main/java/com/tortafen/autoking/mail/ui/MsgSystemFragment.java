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
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.mail.SlideCutListView;

import java.util.ArrayList;

public class MsgSystemFragment extends Fragment {
    
    private static final String TAG = "MarketCouponsFragment";
    
    SlideCutListView mListView;
    MailListViewAdapter mMailListAdapter;
    /**
     * Static, so the list outlives this fragment. The sample mails are built once per process, and
     * removals and read flags persist when the fragment is recreated.
     */
    public static ArrayList<MailInfo> mMailList;
    
    MailActivity mMailActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.fragment_system_msg, container, false);
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        DebugHelper.debugLog(TAG, "onViewCreated");
        
        // Fills 10 unread sample mails only on the first creation.
        if(mMailList == null){
            
            mMailList = new ArrayList<MailInfo>();
            
            for(int i = 0; i < 10; i++){
                String title = "Mail Title" + i;
                String content = "Mail Content";
                String date = "Mail Date";
                MailInfo mailInfo = new MailInfo(title, content, date, false);
                mMailList.add(mailInfo);
            }
        }
        
        mListView = (SlideCutListView) view.findViewById(R.id.system_msg_listview);
        
        mMailListAdapter = new MailListViewAdapter(getActivity(), mMailList);
        
        // Removes the item, refreshes the list, then recounts. The title therefore reflects the
        // list after the removal.
        mListView.setRemoveListener(new SlideCutListView.RemoveListener(){
            
            @Override
            public void removeItem(SlideCutListView.RemoveDirection removeDirection, int position) {
                
                mMailList.remove(position);
                mMailListAdapter.notifyDataSetChanged();
                mMailActivity.updateSystemMsgTitle(MsgSystemFragment.this.getTitle());
                
            }
            
        });
        mListView.setAdapter(mMailListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                    int position, long id) {
                
                // Marked read before notifyDataSetChanged, so the row redraws gray at once.
                mMailList.get(position).isRead = true;
                mMailListAdapter.notifyDataSetChanged();
              
                Intent mailContentIntent = new Intent(getActivity(), MailContentActivity.class);
                // With NO_HISTORY, the content screen is dropped once the user leaves it.
                mailContentIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(mailContentIntent);
             
            }
            
        });

    }
    
    @Override
    public void onResume() {

        super.onResume();
        DebugHelper.debugLog(TAG, "onResume");
        
        // Recounts on every resume, so the count updates after returning from a mail.
        mMailActivity.updateSystemMsgTitle(getTitle());

    }
    
    /**
     * Counts unread mails. For example, 10 mails with 3 read gives "System(7)".
     */
    private String getTitle(){
        
        int count = 0;
        
        for(int i = 0; i < mMailList.size(); i++){
            if(!mMailList.get(i).isRead){count++;}
        }
        
        return new String("System(" + count + ")");
        
    }
    
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not MailActivity. Both the listeners
        // and onResume rely on this reference.
        mMailActivity = (MailActivity) activity;

    }
    
}
