package com.tortafen.autoking.common.manager;

/**
 * 把ApkDownloadManager顯示message寫在一個地方方便管理
 */
public interface ApkDownloadMessage {

    //下載
    int HANDLER_DOWNLOAD = 0;
    //下載進度
    int HANDLER_DOWNLOAD_PROGRESS = 1;
    //下載成功
    int HANDLER_DOWNLOAD_SUCCESSFUL = 2;
    //空間不足
    int HANDLER_SPACE_NOT_ENOUGH = 3;
}
