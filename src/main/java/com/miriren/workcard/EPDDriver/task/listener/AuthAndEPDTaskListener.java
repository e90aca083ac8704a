/*
 * Adds two callbacks to EPDTaskListener: a no-argument notification and a supplier returning a
 * Bitmap.
 */
package com.miriren.workcard.EPDDriver.task.listener;

import android.graphics.Bitmap;

import miriren.tnepd.task.listener.EPDTaskListener;

/**
 * 认证 + 电子纸显示任务监听器
 */
public interface AuthAndEPDTaskListener extends EPDTaskListener{

    void onAuthSuccess();

    Bitmap getBitmap();
}
