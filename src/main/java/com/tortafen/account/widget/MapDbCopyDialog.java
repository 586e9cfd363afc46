/*
 * Copies a folder tree from a fixed removable-storage path into a folder of the same name on
 * external storage, showing progress in a dialog. The constructor inflates the custom layout into
 * the base content area and caches its views. setupViews checks the source, counts every entry on
 * the calling thread and starts a background thread that copies the tree recursively. The two
 * counters drive the count text, bar and percent, which are posted to the UI thread. The volatile
 * failure flag is set by the copy thread and read when it finishes, to pick the final title.
 */
package com.tortafen.account.widget;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortafen.account.utility.DebugHelper;
import com.tortafen.accountsystem.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapDbCopyDialog extends BaseCustomDialog {
    public static final String TAG = "MapDbCopyDialog";
    /**
     * Child indexes of the view flipper: the missing-source page and the progress page.
     */
    public static final int VIEWFLIPPER_CHILD_NOT_FOUND_USB_DB = 0;
    public static final int VIEWFLIPPER_CHILD_SUCCESS = 1;

    ViewFlipper mViewFlipper;
    TextView mTextViewFileName;
    TextView mTextViewProgress;
    TextView mTextViewTotalFileCount;
    ProgressBar mProgressBar;

    /**
     * Both counters cover files and directories below the source root. For a source holding folder
     * A with files x and y, plus file b, the total is 4 and the copy reaches 4 of 4.
     */
    int mTotalFilesLength;
    int mCurrentFilesLength = 0;
    /**
     * Volatile because the copy thread sets it and the final UI-thread runnable reads it; once
     * set, copy skips every entry still left.
     */
    volatile boolean mCopyFailed = false;

    Activity mActivity;

    public MapDbCopyDialog(Activity activity, int theme) {
        super(activity, theme);

        this.mActivity = activity;
        setCustomView();
    }

    public static MapDbCopyDialog newInstance(Activity activity) {
        return new MapDbCopyDialog(activity, R.style.AppThemeDialog);
    }

    private void setCustomView() {
        View v = getLayoutInflater().inflate(R.layout.dialog_copy_map_db, null);
        setView(v);
        findViews(v);
        setupViews();
        // While copying, this button only dismisses the dialog; dismissing does not stop the copy
        // thread.
        setNegativeButton(mActivity.getString(R.string.cancel));
    }

    public void setNegativeButton(CharSequence text) {
        super.setNegativeButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void findViews(View rootView) {
        this.mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
        this.mTextViewFileName = (TextView) rootView.findViewById(R.id.textView_file_name);
        this.mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        this.mTextViewProgress = (TextView) rootView.findViewById(R.id.textView_progress);
        this.mTextViewTotalFileCount = (TextView) rootView.findViewById(R.id.textView_total_file_count);
    }

    /**
     * These update methods are called from the copy thread, so each posts its view change to the
     * UI thread, and the runnables read the counters when they run.
     */
    protected void updateCurrentFileName(final String fileName) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewFileName.setText(fileName);
            }
        });
    }

    protected void updateTotalFileCount() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewTotalFileCount.setText(mCurrentFilesLength + "/" + mTotalFilesLength);
            }
        });
    }

    protected void updateProgressBar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setMax(mTotalFilesLength);
                mProgressBar.setProgress(mCurrentFilesLength);
            }
        });
    }

    protected void updateProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer percent: with 3 of 4 entries done this shows 300 / 4 = 75%.
                    mTextViewProgress.setText(mCurrentFilesLength * 100 / mTotalFilesLength + "%");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void setupViews() {
        final File fileSrc = new File("/storage/udisk1/LocalKingMap");
        final File fileDst = new File(Environment.getExternalStorageDirectory(), "LocalKingMap");
        // Without a source the not-found page is shown and no copy thread starts.
        if (!fileSrc.exists()) {
            DebugHelper.debugLog(TAG, "/storage/udisk1/LocalKingMap not exist");
            setTitle("複製失敗");
            mViewFlipper.setDisplayedChild(VIEWFLIPPER_CHILD_NOT_FOUND_USB_DB);
            return;
        }

        //   Check folder
        if (!fileDst.exists()) fileDst.mkdirs();
        setTitle("複製中...");
        mViewFlipper.setDisplayedChild(VIEWFLIPPER_CHILD_SUCCESS);

        // Counting finishes on the calling thread before the copy thread starts, so the total
        // stays fixed while the current count climbs.
        fetchTotalFilesLength(fileSrc);

        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(fileSrc, fileDst);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread after the whole tree has been walked; the button
                        // is relabelled but keeps its dismiss action.
                        setTitle(mCopyFailed ? "複製失敗" : "複製成功");
                        setNegativeButton(mActivity.getString(R.string.confirm));
                    }
                });
            }
        }).start();
    }

    /**
     * Adds one for each file and directory below src, not src itself, recursing into
     * subdirectories.
     */
    private void fetchTotalFilesLength(File src) {
        if (src == null) return;

        // listFiles returns null for an unreadable directory, which then adds nothing to the total.
        File[] files = src.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f == null) continue;
            mTotalFilesLength++;
            if (f.isDirectory()) {
                fetchTotalFilesLength(f);
            }
        }
    }

    private void copy(File src, File dst) {
        if (mCopyFailed) return;
        if (src.isDirectory()) {
            // A destination directory is counted only when it is created here; the root already
            // exists from setupViews, which matches a total that excludes it.
            if (!dst.exists()) {
                mCurrentFilesLength++;
                updateTotalFileCount();
                dst.mkdir();
                updateProgressBar();
                updateProgress();
            }

            // list returns null when the directory cannot be read, which marks the whole copy as
            // failed.
            String files[] = src.list();
            if (files == null) {
                mCopyFailed = true;
                return;
            }
            for (String file : files) {
                File srcFile = new File(src, file);
                File dstFile = new File(dst, file);
                copy(srcFile, dstFile);
            }
        } else {
            // The count rises before copying, so a file whose copy fails still advances the
            // progress.
            mCurrentFilesLength++;
            updateTotalFileCount();

            updateCurrentFileName(src.getName());
            copyFile(src, dst);

            updateProgressBar();
            updateProgress();
        }
    }

    private void copyFile(File src, File dst) {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {

            inStream = new BufferedInputStream(new FileInputStream(src));
            outStream = new BufferedOutputStream(new FileOutputStream(dst));

            byte[] buffer = new byte[8 * 1024];
            int length;
            try {
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 8 KiB
                // is written as it is read.
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
                outStream.flush();
            } catch (IOException e) {
                mCopyFailed = true;
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure while closing the output
                // still lets the input close.
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            // Thrown when either stream cannot be opened, for example when src is unreadable or
            // dst cannot be created.
            mCopyFailed = true;
            e.printStackTrace();
        }

    }
}
