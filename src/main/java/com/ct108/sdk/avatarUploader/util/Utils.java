/*
 * Looks up a resource id by name and type in the host app's package; getIdentifier returns 0 when
 * no such resource exists.
 */
package com.ct108.sdk.avatarUploader.util;

import android.content.Context;

public class Utils {

	/**
	 * 按名字取资源id：头像上传的资源不在任何R.java里，由宿主应用的资源表按名字查找
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
