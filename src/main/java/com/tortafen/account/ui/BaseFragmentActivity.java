package com.tortafen.account.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * BaseActivity for account screens made of support fragments: the same order of getLayoutId,
 * getBundle, findViews, setupViews and setupListeners in onCreate, the same action bar.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    abstract int getLayoutId();

    abstract void getBundle();

    abstract void findViews();

    abstract void setupViews();

    abstract void setupListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first so findViews can find the views; getBundle runs before setupViews so the
        // extras are ready.
        setContentView(getLayoutId());
        getBundle();
        findViews();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No back icon here: unlike BaseActivity this class has no showBackHomeIcon.
        CustomActionBar.getInstance().init(this, CustomActionBar.CustomStyle.Launcher);
    }

    @Override
    protected void onStop() {
        // Pairs with init in onStart; unregistered before super.onStop.
        CustomActionBar.getInstance().unRegisterBroadcastReceiver(this);
        super.onStop();
    }
}
