package com.uc108.mobile.ctsharesdk;

import android.content.Context;

/**
 * Stand-in for the maker's share SDK (CtShareSDK), which is not here. Tcysdk.init calls only
 * init(Context), with which the real SDK sets up sharing to social apps; no screen of this project
 * shares, so there is nothing to set up.
 */
public class CtShareSDK {
	public static void init(Context context) {
	}
}
