/*
 * Runs on its own thread, reads an MJPEG stream from MjpegConnection and passes each frame as a
 * scaled Bitmap to MjpegDecoderCallBack. For each frame it reads header lines up to
 * "Content-Length: ", reads exactly that many bytes, decodes them and calls back. The static
 * threadID records the thread that most recently connected, and any other decoder thread stops
 * when it sees the mismatch. quit only sets a flag. An IOException ends the loop and, when
 * enableLoop was called, reconnects.
 */
package com.tortafen.autoking.tmc.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class MJPGDecoder extends Thread {
    public static final String TAG = "Streaming";
    private static final String HEAD_LENGTH = "Content-Length: ";
    private static final String THREAD_NAME = "MJPGDecoder";

    private static final int GET_CCTV_SLEEP_TIME_IF_UNAVALIABLE_IS_MS = 100;
    private static final int SKIP_LENGTH = 2;

    /**
     * Shared by all instances, so once a newer decoder connects, isCurrentThread turns false for
     * older threads and they stop at their next check.
     */
    static private long threadID;
    private int mLength = -1;

    private MjpegDecoderCallBack mDecoderCallback;
    private boolean bGotFirstFrame = false;
    private boolean mIsAbort = false;
    private String mUrl;
    /**
     * Checked only at the top of each loop pass, so a frame read already blocking finishes or
     * times out before the thread stops.
     */
    boolean needToQuit = false;
    private boolean mLooping = false;
    private MjpegConnection connection;

    public MJPGDecoder(Context application, String url,
                       MjpegDecoderCallBack mjpegDecoderCallBack) {
        this.setName(THREAD_NAME);
        mUrl = url;
        mDecoderCallback = mjpegDecoderCallBack;
        connection = new MjpegConnection(application,url);
    }

    public void enableLoop(){
        mLooping = true;
    }

    public boolean isLoopingEnable(){
        return mLooping;
    }

    public void updateCallback(MjpegDecoderCallBack callBack){
        mDecoderCallback = callBack;
    }

    @Override
    public void run() {
        try {
            startConnecting();
        } catch (IOException e) {
            mDecoderCallback.onUrlError(true);
            e.printStackTrace();
        }
    }

    private void startConnecting() throws IOException {
        if (connection.getDataInputStream() == null) {
            // Claims the stream for this thread and resets per-connection state, so onFirstFrame
            // fires again after each reconnect.
            threadID = Thread.currentThread().getId();
            mLength = -1;
            bGotFirstFrame = false;
            connection.connect();
        }
        if (!isCurrentThread())quit();
        else getStreaming();
    }

    private void getStreaming() {
        boolean loopAble = false;
        while (!needToQuit) {
            try {
                byte[] bitmapBytes;
                int skipAble = connection.getDataInputStream().available();
                if (isCurrentThread()) {
                    // The second isCurrentThread check catches a newer decoder that connected
                    // while this frame was being read; that frame is then dropped.
                    mLength = this.getEachFrameContentLength(connection.getDataInputStream());
                    bitmapBytes = this.getContent(connection.getDataInputStream(), mLength, false, true);
                    if (isCurrentThread()) {
                        this.callbackOnEachFrame(decodeBytesToBitmap(bitmapBytes));
                    } else {
                        needToQuit = true;
                    }
                } else {
                    needToQuit = true;
                }

                if (skipAble==-1) {
                    sleep(GET_CCTV_SLEEP_TIME_IF_UNAVALIABLE_IS_MS);
                }
            } catch (IOException e) {
                // Only IOException, including the EOFException from getContent and read timeouts,
                // sets loopAble. The other exceptions stop the thread for good.
                needToQuit = true;
                loopAble = true;
                e.printStackTrace();
            }catch (ArrayIndexOutOfBoundsException e) {
                needToQuit = true;
                e.printStackTrace();
            }catch (NullPointerException e) {
                needToQuit = true;
                e.printStackTrace();
            } catch (InterruptedException e) {
                needToQuit = true;
                e.printStackTrace();
            }
        }
        try{
            connection.disconnect();
            // 連線中斷時,若有開啟循環則重新連線
            if (loopAble && isLoopingEnable()) {
                // disconnect has cleared the stream, so startConnecting opens a new connection on
                // this same thread and claims threadID again.
                needToQuit = false;
                startConnecting();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void callbackOnEachFrame(Bitmap bmp) {
        // Bitmaps that failed to decode arrive as null and are dropped without a callback.
        boolean bGoodFrame = bmp != null && bmp.getHeight() != -1;
        if (bGoodFrame) {
            if (!bGotFirstFrame) {
                bGotFirstFrame = true;
                mDecoderCallback.onFirstFrame(mUrl);
            }
            mDecoderCallback.onEachFrame(bmp);
        }
    }

    private Bitmap decodeBytesToBitmap(byte[] byteDatas) {
        if (byteDatas == null) return null;
        Bitmap bmp = null;
        try {
            // decodeByteArray gives null for bytes it cannot decode. createScaledBitmap then
            // throws, the Exception handler catches it, and null is returned. The result is always
            // forced to 480x360, whatever the source aspect ratio.
            Bitmap originBmp = BitmapFactory.decodeByteArray(byteDatas, 0,
                    byteDatas.length);
            // 縮放為 480x360
            bmp = Bitmap.createScaledBitmap(originBmp, 480, 360, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();// 內存不足，不做任何事
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    //DO NOT USE STOP METHOD (stop() or interrupt())
    public void quit() {
        // Sets the flag read by getStreaming; the thread ends after its current pass.
        needToQuit = true;
    }

    private boolean isCurrentThread(){
        return Thread.currentThread().getId() == threadID ;
    }

    private int getEachFrameContentLength(DataInputStream dis)
            throws IOException {
        int iSafeCount = 0;
        String strStream = "";
        // Example: a line "Content-Length: 5120" ends the loop, and the method returns 5120.
        // readLine returns null at end of stream, so a closed stream keeps looping until the count
        // passes 10000 and the IOException is thrown.
        while (strStream == null || !strStream.startsWith(HEAD_LENGTH)) {
            strStream = dis.readLine();
            // if over 10000 line is not the MJPG file structure.
            if (iSafeCount > 10000)
                throw new IOException(
                        "Can't read length tag,or content is html body...");
            iSafeCount++;
        }
        // read \r\n
        dis.skipBytes(2);
        // skipBytes(2) drops the CRLF of the blank line after the header, so the next byte read is
        // the start of the image data.
        return Integer.parseInt(strStream.replace(HEAD_LENGTH, ""));
    }

    private byte[] getContent(DataInputStream dis, int length, boolean bSkip,
                              boolean bWait) throws IOException, InterruptedException {
        byte[] retcontent = null;
        if (bSkip) {
            if (!bWait) {
                dis.skipBytes(length);
            } else {
                int remain = length;
                while (remain > 0) {
                    remain -= dis.skipBytes(remain);
                }
            }
        } else {
            retcontent = new byte[length];
            if (!bWait) {
                dis.read(retcontent);
            } else {
                int now = 0;
                int remain = length;
                // read may return fewer bytes than asked, so the offset length - remain moves
                // forward until the whole frame is filled.
                while (remain > 0 && !mIsAbort) {
                    now = dis.read(retcontent, length - remain, remain);
                    if (now == -1) {
                        throw new EOFException("Stream ended before frame was complete");
                    }
                    remain -= now;
                }
            }
        }
        return retcontent;
    }

    public interface MjpegDecoderCallBack {
        void onFirstFrame(String url);

        void onUrlError(boolean isFirstUrlError);

        void onEachFrame(Bitmap bitmap);
    }

}
