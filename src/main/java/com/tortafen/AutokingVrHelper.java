/*
 * Uses one static flag, shared across all calls, to track whether the voice recognizer was
 * force-closed. Mode 16 sends the close broadcast once, and the first later call with any other
 * mode sends the restart broadcast with needPlayTts set.
 */
package com.tortafen;

import android.content.Context;
import android.content.Intent;

public class AutokingVrHelper {
  static boolean isCloseVrbyAccOff = false;

  public static void checkAccOffToCloseVr(Context context, int mcuMode) {
    if (mcuMode == 16) {
      if (!isCloseVrbyAccOff) {
        isCloseVrbyAccOff = true;
        context.sendBroadcast(new Intent("com.autokingvr.FORCE_CLOSE_VR_CMD"));
      }
    } else {
      if (isCloseVrbyAccOff) {
        isCloseVrbyAccOff = false;
        Intent intent = new Intent("com.autoking.START_VR_SERVICE");
        intent.putExtra("needPlayTts", true);
        context.sendBroadcast(intent);
      }
    }
  }
}
