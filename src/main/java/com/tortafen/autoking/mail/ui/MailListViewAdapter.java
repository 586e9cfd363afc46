package com.tortafen.autoking.mail.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortafen.autoking.R;

import java.util.ArrayList;

/**
 * Backs a ListView with a list of MailInfo, and grays out rows whose mail is read.
 */
public class MailListViewAdapter extends BaseAdapter {

	ArrayList<MailInfo> mMailInfoList = new ArrayList<MailInfo>();
	LayoutInflater mLayoutInflater;
	Context mContext;
	
	public MailListViewAdapter(Context context, ArrayList<MailInfo> mailInfoList) {

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		// The caller's list is held, not copied. Changes made to it appear after
		// notifyDataSetChanged.
		mMailInfoList = mailInfoList;

	}

	@Override
	public int getCount() {
		return mMailInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mMailInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when an item before it is removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MailTag mailTag = null;
		
		// New rows are inflated once and keep their two TextViews in the tag. Recycled rows reuse
		// those views through getTag.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.mail_listview_item, null);
			mailTag = new MailTag(
					(TextView) convertView.findViewById(R.id.tab_mail_title),
					(TextView) convertView.findViewById(R.id.teb_mail_date));

			convertView.setTag(mailTag);
		} else {
			mailTag = (MailTag) convertView.getTag();
		}
	
		
		mailTag.mTitle.setText(mMailInfoList.get(position).getTitle());
		mailTag.mDate.setText(mMailInfoList.get(position).getDate());
		
		// Both branches set a color because a recycled row keeps whatever color it had for its
		// previous item.
		if(mMailInfoList.get(position).isReadMail()){
		    mailTag.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		    mailTag.mDate.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}else{
		    mailTag.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_white));
		    mailTag.mDate.setTextColor(mContext.getResources().getColor(R.color.text_white));
		}
		
		return convertView;
	}
	
	/**
	 * Holds a row's title and date views so getView skips findViewById on reuse.
	 */
	class MailTag{
	    TextView mTitle;
	    TextView mDate;
	    
	    public MailTag(TextView title, TextView date) {
            mTitle = title;
            mDate = date;
        }
	}
}
