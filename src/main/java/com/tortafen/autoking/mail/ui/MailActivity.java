package com.tortafen.autoking.mail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseFragmentActivity;

/**
 * class:mail
 *
 */
public class MailActivity extends BaseFragmentActivity {

	FragmentTabHost mTabHost;
	TextView mSystemMsgTitle;
	TextView mRoadMsgTitle;
	TextView mCouponMsgTitle;
	
	@Override
	public int getLayoutId() {
		
		return R.layout.activity_mail;
	}

	@Override
	public void findViews() {
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
	}

	@Override
	public void setupViews() {
		// setup must run before addTab. Tab content goes into R.id.mail_tabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.mail_tabcontent);
		
		// Each tab inflates its own copy of custom_tab, so the same view id resolves to a separate
		// TextView per tab.
		View item1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		mSystemMsgTitle = (TextView) item1.findViewById(R.id.system_msg_tab_title);
		mSystemMsgTitle.setText("MSG");
		// The tab tags "MSG", "ROAD" and "Coupon" identify the tabs inside the host.
		mTabHost.addTab(mTabHost.newTabSpec("MSG").setIndicator(item1), MsgSystemFragment.class, null);
		View item2 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		mRoadMsgTitle = (TextView) item2.findViewById(R.id.system_msg_tab_title);
		mRoadMsgTitle.setText("ROAD");
		mTabHost.addTab(mTabHost.newTabSpec("ROAD").setIndicator(item2), MsgRoadFragment.class, null);
		View item3 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		mCouponMsgTitle = (TextView) item3.findViewById(R.id.system_msg_tab_title);
		mCouponMsgTitle.setText("Coupon");
		mTabHost.addTab(mTabHost.newTabSpec("Coupon").setIndicator(item3), MsgCouponFragment.class, null);
	}

	@Override
	public void getBundle() {
		

	}

	/**
	 * The title fields exist only after setupViews has run, so these updaters must not be called
	 * earlier.
	 */
	public void updateSystemMsgTitle(String title){
		mSystemMsgTitle.setText(title);
	}
	
	public void updateRoadMsgTitle(String title){
		mRoadMsgTitle.setText(title);
	}
	
	public void updateCouponMsgTitle(String title){
		mCouponMsgTitle.setText(title);
	}
	
	@Override
	public void setupListeners() {
		

	}

}
