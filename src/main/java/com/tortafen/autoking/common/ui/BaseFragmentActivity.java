/*
 * Unlike BaseActivity, it sets the dimmed wallpaper background unconditionally, with no way to opt
 * out, and adds no title or home-screen helpers.
 */
package com.tortafen.autoking.common.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.tortafen.account.ui.CustomActionBar;
import com.tortafen.autoking.R;

/**
 * BaseActivity for screens made of support fragments (tab hosts): the same order of getLayoutId,
 * getBundle, findViews, setupViews and setupListeners in onCreate, the same action bar.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public abstract int getLayoutId();

    public abstract void getBundle();

    public abstract void findViews();

    public abstract void setupViews();

    public abstract void setupListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window shows the wallpaper through the dim colour set as its background; both are
        // set before setContentView so the first draw already has them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawableResource(R.color.base_wallpaper_dim);
        setContentView(getLayoutId());
        getBundle();
        findViews();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init here and unRegisterBroadcastReceiver in onStop tie the shared action bar's clock
        // receiver to the visible screen.
        CustomActionBar.getInstance().init(this, CustomActionBar.CustomStyle.Autoking);
    }

    @Override
    protected void onStop() {
        CustomActionBar.getInstance().unRegisterBroadcastReceiver(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's home icon behaves as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
