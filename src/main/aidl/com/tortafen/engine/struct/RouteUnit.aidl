package com.tortafen.engine.struct;

parcelable RouteUnit;
