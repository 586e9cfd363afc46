/*
 * Five distinct int codes, 0 to 4, shared as handler message identifiers.
 */
package com.tortafen.autoking.common.manager;

public interface VersionUpdateMessage {

    int HANDLER_CHECK_STATUS = 0;
    int HANDLER_CHECK_VERSION = 1;
    int HANDLER_DOWNLOAD_SUCCESSFUL = 2;
    int HANDLER_NOTIFY_INSTALL = 3;
    int HANDLER_SPACE_NOT_ENOUGH = 4;
}
