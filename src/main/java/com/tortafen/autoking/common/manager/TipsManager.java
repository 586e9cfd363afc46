/*
 * Picks one tip string at random from the fixed list when the class is first loaded, and keeps it
 * for as long as the class stays loaded. startTipsCountDown runs a 15-second timer that sets a
 * shared static flag on each tick and clears it when the timer finishes; callers poll that flag
 * through isShowTips.
 */
package com.tortafen.autoking.common.manager;

import android.os.CountDownTimer;

public class TipsManager {

    private static boolean mIsShowTips;

    private static String[] mTipsContent = {
            "主介面外框變紅時請立即減速！\n測速照相就在眼前，而您已經超速了",
            "試試溫柔的對我說出\"樂客你好!\"\n會有意想不到的驚喜喔",
            "加油前記得查一下即時油價喔\n下週會不會降價呢？",
            "下方的功能列不只這幾樣喔\n試著往左邊滑看看",
            "導航時仍然可以回到本畫面\n這裡也會顯示導航資訊",
            "請下載AutoKing 手機App\n隨時與您的愛車保持聯繫",
            "不想上車後按來按去找目的地？\n試試AutoKing手機App預約導航吧！",
            "出遠門記得先查看國快速路況\n提早避開塞車路段",
            "不喜歡一直出現的聲控按鈕嗎?\n可以在車機設定中隱藏它喔！"
    };

    private static String mTodaysTip;

    static {
        // Runs after mTipsContent is assigned because static initializers run in textual order;
        // moving this block above the array would index a null array.
        mTodaysTip = initilizeTodaysTip();
    }

    public final static int MILL_IS_IN_FUTURE = 1000 * 15;
    public final static int COUNT_DOWN_INTERVAL = 1000;

    public static void startTipsCountDown() {

        new CountDownTimer(MILL_IS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long l) {
                mIsShowTips = true;
            }

            @Override
            public void onFinish() {
                mIsShowTips = false;
            }
        }.start();
    }

    public static boolean isShowTips() {
        return mIsShowTips;
    }

    private static String initilizeTodaysTip() {

        int listSize = mTipsContent.length;
        // Math.random() is in [0,1), so the index is always 0 to length-1; for example 0.99 * 9 =
        // 8.91 truncates to 8, the last tip.
        int randomNumber = (int) (Math.random() * listSize);

        return mTipsContent[randomNumber];
    }

    public static String getTodaysTip() {
        return mTodaysTip;
    }
}
