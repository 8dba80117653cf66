/*
 * Returns the capture and recording folders configured on the LogicWiFi singleton, creating each
 * folder on demand.
 */
package com.cymelio.utils;

import com.zenvevan.lgwifilib.LogicWiFi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 手机本地的抓拍与录像文件夹, 即WiFi库写入的文件夹
 */
public class FileManageSys {
	/** 照片与录像文件名的时间格式 */
	public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

	public static String get_snapshot_path() {
		return folder(LogicWiFi.getInstance().CapturePhotoPath);
	}

	public static String get_record_path() {
		return folder(LogicWiFi.getInstance().LocalRecordPath);
	}

	private static String folder(String path) {
		File file = new File(path);
		// The result of mkdirs is not checked; the path is returned whether or not creation
		// worked.
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
}
