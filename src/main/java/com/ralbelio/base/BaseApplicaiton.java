/*
 * Application base that exposes its single instance statically and runs delayed tasks on the main
 * thread through a shared Handler.
 */
package com.ralbelio.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * 基础Application：保存实例，提供主线程延时执行队列
 */
public class BaseApplicaiton extends Application {
    private static BaseApplicaiton sInstance;
    /**
     * Bound to the main looper, so tasks posted from any thread run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseApplicaiton() {
        sInstance = this;
    }

    public static BaseApplicaiton getBaseApplicaiton() {
        return sInstance;
    }

    /**
     * 在主线程延时执行
     */
    public void runOnUIThread(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    /**
     * 移除所有尚未执行的任务
     */
    public void clearWorkQueue() {
        // A null token removes every pending runnable and message posted through this handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
