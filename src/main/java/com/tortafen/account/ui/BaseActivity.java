package com.tortafen.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the account screens. Subclasses never call setContentView: onCreate sets the layout of
 * getLayoutId() and then calls getBundle, findViews, setupViews and setupListeners in that order.
 * The action bar shows the title and the clock; the back icon only where showBackHomeIcon asks.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Read on every onStart and never cleared, so once set the back icon shows on every later
     * start.
     */
    private boolean mShowBackHomeIcon;

    abstract int getLayoutId();

    abstract void getBundle();

    abstract void findViews();

    abstract void setupViews();

    abstract void setupListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first so findViews can find its views; getBundle runs before setupViews
        // so the extras are there to show.
        setContentView(getLayoutId());
        getBundle();
        findViews();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shared action bar is bound to the screen that comes to the front; init registers the
        // clock's receiver on this activity, which onStop unregisters.
        CustomActionBar.getInstance().init(this, CustomActionBar.CustomStyle.Launcher);
        if (mShowBackHomeIcon) {
            CustomActionBar.getInstance().showBackButton();
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, pairing with init in onStart, so the clock's receiver
        // is registered only while the screen is started.
        CustomActionBar.getInstance().unRegisterBroadcastReceiver(this);
        super.onStop();
    }

    /**
     * Shows the back icon on this screen's action bar from onStart on.
     */
    void showBackHomeIcon() {
        mShowBackHomeIcon = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's back icon acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Consumed here, so the item goes no further.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
