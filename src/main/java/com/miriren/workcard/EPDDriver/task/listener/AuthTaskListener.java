package com.miriren.workcard.EPDDriver.task.listener;

import miriren.tnepd.task.listener.SignalTaskListener;

/**
 * 认证任务监听器
 */
public interface AuthTaskListener extends SignalTaskListener {
}
