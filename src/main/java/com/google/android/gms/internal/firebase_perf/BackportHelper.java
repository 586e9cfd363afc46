package com.google.android.gms.internal.firebase_perf;

// Empty holder class for synthetic backport helpers.
public final class BackportHelper {}
