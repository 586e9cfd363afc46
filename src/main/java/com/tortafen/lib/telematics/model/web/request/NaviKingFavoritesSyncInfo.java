/*
 * Sends an empty input_datas object beside the pass code.
 */
package com.tortafen.lib.telematics.model.web.request;

public class NaviKingFavoritesSyncInfo extends EmptyWebRequest {
}
