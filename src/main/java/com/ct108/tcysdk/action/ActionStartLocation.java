/*
 * Starts an LBS location request with this object as listener; each non-null position is stored in
 * GlobalData first, so listeners receiving LBS_LOCATION_SUCCEED can already read it there.
 */
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.PositionData;

import ct.tcy.location.TcyLocation;

/**
 * 定位：得到位置后保存为我的位置信息，然后回调10
 */
public class ActionStartLocation implements LBS.PositionListener {

	public void startLocation() {
		LBS.getInstance().startLocation(this);
	}

	@Override
	public void onPosition(PositionData positionData, TcyLocation location) {
		// A null position is ignored: nothing is stored and no callback is sent. The TcyLocation
		// argument is not used.
		if (positionData != null) {
			GlobalData.getInstance().setMyPositionData(positionData);
			TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.LBS_LOCATION_SUCCEED, null, null);
		}
	}
}
