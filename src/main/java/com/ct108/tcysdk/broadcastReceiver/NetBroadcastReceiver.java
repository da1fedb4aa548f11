/*
 * Reacts to connectivity change broadcasts by allowing or cancelling SNS reconnection.
 */
package com.ct108.tcysdk.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.LogTcy;
import com.beldaro.chat.BeldaRoManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

/**
 * 网络变化广播接收器 若网络断开，则打断重连 若网络连接，则允许重连
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		LogTcy.LogD("NetBroadcastReceiver");
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			// 获取ConnectivityManager对象对应的NetworkInfo对象
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的网络服务

			NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {

				LogTcy.LogD("网络连接");

				// Reconnection is allowed only when SNS is not logged in, an access token exists
				// and is not empty, and the chat connection is down. A NullPointerException from
				// these lookups is caught and printed so the receiver does not crash.
				try {
					// 网络连接的时候需要将之前断开的连接再连接上但前提是之前已经登录过
					if (!GlobalData.getInstance().issnslogined
							&& UserDataCenter.getInstance().getAccessToken() != null
							&& !UserDataCenter.getInstance().getAccessToken().equals("")
							&& !BeldaRoManager.getInstance().isConnected()) {
						SnsBase.getInstance().allowSnsReonnection();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			} else {
				LogTcy.LogD("网络断开");
				// Without a usable network, a reconnection already in progress is cancelled.
				if (SnsBase.getInstance().isSnsReconnection()) {// 打断重连
					SnsBase.getInstance().cancelSnsReconnection();
				}
			}
		}
	}
}
