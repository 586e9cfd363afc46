package com.tortafen.autoking.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tortafen.account.ui.CustomActionBar;
import com.tortafen.autoking.R;

/**
 * Base of the app's screens. Subclasses never call setContentView: onCreate sets the layout of
 * getLayoutId() and then calls getBundle, findViews, setupViews and setupListeners in that order,
 * so the extras are read before the views are set up and the views are found before their
 * listeners are attached. The action bar shows the back icon, the title and the clock.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Passed to setContentView in onCreate.
     */
    public abstract int getLayoutId();

    public abstract void getBundle();

    public abstract void findViews();

    public abstract void setupViews();

    public abstract void setupListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and background are set before the content view is set.
        if (needToSetWallpaper()) {
            // The launcher's wallpaper shows through a dimmed window background.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            getWindow().setBackgroundDrawableResource(R.color.base_wallpaper_dim);
        }
        // Subclasses must not call setContentView themselves; the views found in findViews come
        // from this layout.
        setContentView(getLayoutId());
        getBundle();
        findViews();
        setupViews();
        setupListeners();
    }

    /**
     * Screens shown as a dialog over another screen keep their own window background.
     */
    protected boolean needToSetWallpaper() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shared action bar is bound to the screen that comes to the front; init registers the
        // clock's receiver on this activity, which onStop unregisters.
        CustomActionBar.getInstance().init(this, CustomActionBar.CustomStyle.Autoking);
    }

    @Override
    protected void onStop() {
        // Undoes onStart's init before super.onStop, so each start and stop registers and
        // unregisters once.
        CustomActionBar.getInstance().unRegisterBroadcastReceiver(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's back icon acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true consumes the item, so no other handler also acts on it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSystembarTitle(String title) {
        setTitle(title);
    }

    public void setSystembarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Brings the home screen to the front.
     */
    public void backHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // The home screen runs in its own task.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
