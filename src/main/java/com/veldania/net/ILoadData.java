/*
 * AQueryHelper.loadOrHistoryData hands each result, with its cache file, to
 * onloadOrHistoryDataCallback.
 */
package com.veldania.net;

import com.androidquery.callback.AjaxStatus;

import java.io.File;

/**
 * 加载数据：网络或缓存。
 */
public interface ILoadData {

	void loadOrHistoryData();

	void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status);
}
