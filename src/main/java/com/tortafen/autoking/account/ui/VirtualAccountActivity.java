/*
 * Shows one virtual account's balance and its bank and account number. Callers build the launch
 * Intent with the static getIntent, which puts the account in as a Parcelable extra. getBundle
 * reads it back into mVirtualAccount, and onCreate fills the two text views after super.onCreate.
 */
package com.tortafen.autoking.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.common.ui.BaseActivity;
import com.tortafen.localking.store.model.VirtualAccount;

public class VirtualAccountActivity extends BaseActivity
{
    static final String TAG = "VirtualAccountActivity";
    static final String BUNDLE_VIRTUAL_ACCOUNT = "BUNDLE_VIRTUAL_ACCOUNT";

    VirtualAccount mVirtualAccount;
    TextView mTextViewRemainingMoney, mTextViewAccountNumber;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each step in updateVirtualAccountData is skipped while the account or a view is still
        // null, so a launch without the extra leaves the layout's default text.
        updateVirtualAccountData();
    }

    @Override
    public void findViews()
    {
        mTextViewRemainingMoney = (TextView) findViewById(R.id.textView_remaining_money);
        mTextViewAccountNumber = (TextView) findViewById(R.id.textView_account_number);
    }

    @Override
    public void setupViews()
    {

    }

    @Override
    public void setupListeners()
    {

    }

    @Override
    public void getBundle()
    {
        // Calls Activity's no-argument getIntent(), not the static factory below that shares the
        // name.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            return;
        }

        mVirtualAccount = bundle.getParcelable(BUNDLE_VIRTUAL_ACCOUNT);
    }

    public static Intent getIntent(Context context, VirtualAccount virtualAccount)
    {
        Intent intent = new Intent(context, VirtualAccountActivity.class);
        intent.putExtra(BUNDLE_VIRTUAL_ACCOUNT, virtualAccount);
        return intent;
    }

    private void updateVirtualAccountData()
    {
        if (mVirtualAccount == null)
        {
            return;
        }

        if (mTextViewRemainingMoney != null)
        {
            // Pads the balance with a space on each side; e.g. 500 shows as " 500 ".
            mTextViewRemainingMoney.setText(String.valueOf(" " + mVirtualAccount.getVrBalance() + " "));
        }

        if (mTextViewAccountNumber != null)
        {
            // The bank and the account number are joined by two spaces.
            mTextViewAccountNumber.setText(mVirtualAccount.getVrBank() + "  " + mVirtualAccount.getVrAccount());
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_virtual_account;
    }

}
