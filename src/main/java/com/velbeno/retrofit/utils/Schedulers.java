package com.velbeno.retrofit.utils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The schedulers API calls run and deliver on.
 */
public final class Schedulers {

    /** Network calls. */
    public static final Scheduler NETWORKING = io.reactivex.schedulers.Schedulers.io();

    /** Delivery of results to views. */
    public static final Scheduler MAIN = AndroidSchedulers.mainThread();

    private Schedulers() {
    }
}
