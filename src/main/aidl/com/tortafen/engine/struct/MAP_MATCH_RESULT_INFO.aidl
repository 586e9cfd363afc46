package com.tortafen.engine.struct;

parcelable MAP_MATCH_RESULT_INFO;
