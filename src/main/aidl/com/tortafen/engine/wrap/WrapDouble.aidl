package com.tortafen.engine.wrap;

parcelable WrapDouble;
