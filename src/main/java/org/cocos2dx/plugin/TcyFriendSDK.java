/*
 * Connects the game's friend plugin interface to the Tcysdk friend SDK. Most instance methods
 * first ask the native layer whether the friend SDK is supported, then post the matching Tcysdk
 * call to the main thread through PluginWrapper.runOnMainThread. Results come back by two routes.
 * Status codes from the login listener and the portrait callbacks are remapped to plugin result
 * codes and passed to TcyFriendWrapper, while invitation replies are packed into PlayerInfo and
 * forwarded to FriendWrapper. The constructor stores the context, records itself in the static
 * sInstance and registers a lifecycle listener. That listener's onDestroy tears the SDK down and
 * clears sInstance, after which the static sdk* and getShared* helpers do nothing or return empty
 * strings.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.tools.Tools;
import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.util.HashMap;
import java.util.Hashtable;

import org.cocos2dx.plugin.struct.PositionInfo;

public class TcyFriendSDK implements InterfaceTcyFriend {
	/**
	 * Set by the constructor and cleared by the lifecycle listener's onDestroy; the portrait
	 * callbacks and the static helpers at the bottom read it, so they see null once the plugin is
	 * destroyed.
	 */
	private static TcyFriendSDK sInstance = null;
	private static boolean isDebug = false;
	/**
	 * Native-side switch checked before most SDK calls; when it is false those calls do nothing or
	 * return a default such as false, 0, null or an empty string.
	 */
	private final static boolean isSupportFriendSDK() {
		return BusinessUtils.nativeIsSupportTcyFriendSDK();
	}

	/**
	 * Passed to Tcysdk.init in the constructor as the SDK's debug flag.
	 */
	private final static boolean isTcyFriendSDKDebugMode() {
		return BusinessUtils.nativeIsTcyFriendSDKDebugMode();
	}

	private final static String getRecommendInfoPath() {
		return BusinessUtils.getRecommendInfoPath();
	}

	protected static String TAG = "TcyFriendSDK";
	// 好友SDK的AppId = 前缀 + 游戏ID
	private static int sAppIDPre = 1880000;
	private Context mContext = null;
	/**
	 * Lifecycle hooks registered with PluginWrapper in the constructor; of these, only onDestroy
	 * does any work.
	 */
	private PluginListener mPluginListener = new PluginListener() {

		@Override
		public void onResume() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onDestroy() {
			// Teardown order: the friend wrapper first, then the SDK with the stored context, then
			// the listener and static instance are dropped so the static helpers stop forwarding,
			// and finally this listener unregisters itself.
			FriendWrapper.getInstance().onDestroy();
			Tcysdk.getInstance().onDestroy(mContext);
			mTcyFriendListener = null;
			sInstance = null;

			PluginWrapper.removeListener(mPluginListener);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Returning false reports that this plugin did not consume the activity result.
			return false;
		}

	};

	/**
	 * Handed to Tcysdk.login in loginFriend and set to null in onDestroy.
	 */
	private TcysdkListener mTcyFriendListener = new TcysdkListener() {

		// 将SDK回调状态转换为插件的结果码
		@Override
		public void onCallback(int code, String msg, Hashtable<String, Object> map) {
			switch (code) {
			case TcysdkListener.SNSLOGIN_SUCCEED: {
				TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 8, "");
			}
			break;

			case TcysdkListener.SNSLOGIN_FAILED: {
				TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 9, "");
			}
			break;

			case TcysdkListener.SNS_NEWMESSAGE: {
				TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 13, "");
			}
			break;

			case TcysdkListener.SNS_FRIENDAPPLY_RECEIVED: {
				TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 16, "");
			}
			break;
			default:
			break;
			}
		}
	};

	/**
	 * Tcysdk.init is posted rather than called directly, so it runs on the main thread after the
	 * constructor returns. Each new instance replaces sInstance.
	 */
	public TcyFriendSDK(Context context)
	{
		this.mContext = context;
		TcyFriendSDK.sInstance = this;
		PluginWrapper.addListener(mPluginListener);// 将该类添加到调度响应函数中
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Tcysdk.getInstance().init(mContext,TcyFriendSDK.isTcyFriendSDKDebugMode(), null);
			}
		});
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;

	}

	@Override
	public String getSDKVersion() {
		return "0.1.0";
	}

	@Override
	public String getPluginVersion() {
		return "0.1.0";
	}

	@Override
	public void initTcysdkinGame(Hashtable<String, String> paramMap) {
		if (isSupportFriendSDK()){
			final Hashtable<String, String> curParamMap = paramMap;
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("RecommendInfoPath", curParamMap.get("RecommendInfoPath"));
					data.put("configTcysdkinGame", curParamMap.get("TcySDKConfig"));
					Tcysdk.getInstance().initTcysdkinGame(data);
				}
			});
		}
	}

	@Override
	public void loginFriend(int userid, String username, int appid,
			String accesstonken, int usersex) {
		// Convenience overload that always requests the floating entry by passing needfloating as
		// true.
		loginFriend(userid, username, appid, accesstonken, usersex, true);
	}

	@Override
	public void loginFriend(final int userid, final String username,
			int appid, final String accesstoken, final int usersex,
			final boolean needfloating) {
		if (isSupportFriendSDK()) {
			// 将cp的游戏标识转换为我们自己配置的
			Log.d(TAG, "loginFriend");
			// For example, a game appid of 123 becomes 1880000 + 123 = 1880123 before it reaches
			// the SDK.
			final int appid_new = sAppIDPre + appid;

			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Tcysdk.getInstance().login(mContext, userid, username,
							appid_new, accesstoken, usersex, mTcyFriendListener,
							needfloating);
				}
			});
		}
	}

	/*
	 * 打开好友聊天消息主框
	 */
	@Override
	public void showChatDialogMain() {
		// Unlike most methods here, this one is not gated by isSupportFriendSDK.
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				Tcysdk.getInstance().showChatDialogMain();
			}
		});
	}

	@Override
	public void addFriend(int userid, String friendsource) {
		if (isSupportFriendSDK()){
			final int userid_new = userid;
			final String friendsourceString = friendsource;
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Tcysdk.getInstance().addFriend(userid_new, friendsourceString);
				}
			});
		}
	}

	@Override
	public boolean isFriend(int userid) {
		if(!isSupportFriendSDK()){
			return false;
		}
		// Answered synchronously on the caller's thread rather than posted to the main thread.
		return Tcysdk.getInstance().isFriend(userid);
	}

	@Override
	public void getSelfPortraitInfo(String session) {
		if (isSupportFriendSDK()){
			final String session_new = session;
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Tcysdk.getInstance().getPortraitInfo(new MCallBack() {
						@Override
						public void onCompleted(int code,String msg,HashMap<String,Object> map){
							// Starts as an empty PortraitData, so the wrapper always receives a
							// non-null object even when the map or its entry is missing.
							PortraitData portraitData  =new PortraitData();
							int TotalCount =0;
							// Maps SDK results to self-portrait result codes: 0 gives 0, -1 gives
							// 1, -2 gives 2 and -3 gives 3. Any other value, for example -5 or 7,
							// also becomes 1.
							switch (code)
							{
							case -3: 
								code = 3;
								break;
							case -2: 
								code = 2;
								break;
							case -1: 
								code = 1;
								break;
							case 0: 
								code = 0;
								break;
							default:
								code = 1;
								break;
							}
							if (map !=null){
								PortraitData curPortraitData = (PortraitData)map.get("UserPortraitInfo");
								if (curPortraitData != null) {
									portraitData.userid = curPortraitData.userid;
									portraitData.portraitkey = curPortraitData.portraitkey;
									portraitData.status = curPortraitData.status;
									portraitData.updatetimestamp = curPortraitData.updatetimestamp;
									portraitData.fromappid = curPortraitData.fromappid;
									portraitData.portraiturl = curPortraitData.portraiturl;
								}
								// Pending-audit count; it stays 0 when the map lacks the key.
								Integer nTotalCount = (Integer)map.get("PendingAuditShow");
								if (nTotalCount != null)
								{
									TotalCount = nTotalCount;
								}
							}

							// Reports through the static sInstance rather than the enclosing
							// object, so a callback that arrives after onDestroy passes null.
							TcyFriendWrapper.onGetSelfPortraitResult(TcyFriendSDK.sInstance, session_new,code,msg, TotalCount,portraitData);
						}
					});
				}
			});
		}
	}

	@Override
	public void getPortraitInfoByUserIDs(int[] userids, String session) {
		if (isSupportFriendSDK()){
			final int[] userids_new = userids;
			final String session_new = session;
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Tcysdk.getInstance().getPortraitInfoByUserID(userids_new,new MCallBack() {
						@Override
						public void onCompleted(int code,String msg,HashMap<String,Object> map){
							// An empty array is what the wrapper gets when the SDK supplies no
							// map.
							SparseArray<PortraitData> portraitdataArray = new SparseArray<PortraitData>();
							int TotalCount =0;
							// Same scheme as the self-portrait mapping but shifted to 4–7, so the
							// two result sets do not overlap: 0 gives 4, -1 gives 5, -2 gives 6,
							// -3 gives 7, and anything else gives 5.
							switch (code)
							{
							case -3: 
								code = 7;
								break;
							case -2: 
								code = 6;
								break;
							case -1: 
								code = 5;
								break;
							case 0: 
								code = 4;
								break;
							default:
								code = 5;
								break;
							}
							if (map !=null){
								// Replaces the empty array with the map's entry. If the key is
								// absent, the value becomes null here, unlike in the self-portrait
								// path.
								portraitdataArray = (SparseArray<PortraitData>) map.get("UserPortraitInfos");
								Integer nTotalCount = (Integer)map.get("PendingAuditShow");
								if (nTotalCount != null)
								{
									TotalCount = nTotalCount;
								}
							}

							// The requested user IDs are passed back alongside the results so the
							// wrapper can relate them to the returned portraits.
							TcyFriendWrapper.onGetfPortraitByIDsResult(TcyFriendSDK.sInstance, session_new,code,msg, TotalCount,userids_new,portraitdataArray);
						}
					});
				}
			});
		}
	}

	@Override
	public Object getPositionInfo() {
		// Returns null when the SDK is unsupported or has no position; otherwise it copies each
		// field into a plugin-side PositionInfo. The whole call runs synchronously.
		PositionInfo positionInfo = null;
		if (!isSupportFriendSDK()) {
			return positionInfo;
		}

		PositionData positionData = Tcysdk.getInstance().getPositionInfo();
		if (positionData != null) {
			Log.d(TAG, "positionData: Latitude=" + positionData.Latitude + ", Longitude=" + positionData.Longitude 
								+ ", ProvinceName="+positionData.ProvinceName 
								+ ", CityName=" + positionData.CityName
								+", townShip="+positionData.Township
								+", DistrictName=" + positionData.DistrictName
								+", Street=" + positionData.Street 
								+", Building=" + positionData.Building);
			positionInfo = new PositionInfo();
			positionInfo.latitude = positionData.Latitude;
			positionInfo.longitude = positionData.Longitude;
			positionInfo.provinceName = positionData.ProvinceName;
			positionInfo.cityName = positionData.CityName;
			positionInfo.townShip = positionData.Township;
			positionInfo.districtName = positionData.DistrictName;
			positionInfo.streetName = positionData.Street;
			positionInfo.buidingName = positionData.Building;
		}
		return positionInfo;
		
	}

	@Override
	public void onInviteFriendBack(String session, int nErrorCode, String strMsg, int nRoomID,
			int nTableNO, int nUserID, String strHostName, String strExtraInfo, int nRoomType) {
		if (isSupportFriendSDK()){
			Log.d(TAG, "onInviteFriendBack:session=" + session + ",errorcode="+nErrorCode + ",msg=" + strMsg
					+ ",roomid=" + nRoomID + ",tableno=" + nTableNO + ",userid=" + nUserID
					+ ",hostname=" + strHostName + ",extrainfo=" + strExtraInfo
					+ ",roomtype=" + nRoomType);
			final String curSessionString = session;
			
			// Built on the calling thread from the arguments; only the forwarding to FriendWrapper
			// is posted to the main thread.
			final PlayerInfo playerInfo = new PlayerInfo();
			playerInfo.errorcode = nErrorCode;
			playerInfo.msg = strMsg;
			playerInfo.roomid = nRoomID;
			playerInfo.tableno = nTableNO;
			playerInfo.userid = nUserID;
			playerInfo.hostname = strHostName;
			playerInfo.extrainfo = strExtraInfo;
			playerInfo.roomtype = nRoomType;
			PluginWrapper.runOnMainThread(new Runnable() {
	
				@Override
				public void run() {
					FriendWrapper.getInstance().onInviteFriendBack(curSessionString, playerInfo);
				}
			});
		}
	}
	@Override
	public void onAgreeToBeInvitedBack(String session, int errorcode, String msg) {
		// Copies the arguments into final locals so the posted task can capture them, then
		// forwards them unchanged.
		if(isSupportFriendSDK()){
			Log.d(TAG, "onAgreeToBeInvitedBack:session=" + session + ",errorcode="+errorcode + ",msg=" + msg);
			final String curSessionString = session;
			final int curErrorCode = errorcode;
			final String curMsg = msg;
			
			PluginWrapper.runOnMainThread(new Runnable() {
	
				@Override
				public void run() {
					FriendWrapper.getInstance().onAgreeToBeInvitedBack(curSessionString, curErrorCode, curMsg);
				}	
			});
		}
	}
	@Override
	public void onReceiveInvitationBack(String session, int errorcode, String msg) {
		// Same pattern as onAgreeToBeInvitedBack, but forwarded to FriendWrapper's
		// receive-invitation handler.
		if (isSupportFriendSDK()){
			Log.d(TAG, "onReceiveInvitationBack=" + session + ",errorcode="+errorcode + ",msg=" + msg);
			final String curSessionString = session;
			final int curErrorCode = errorcode;
			final String curMsg = msg;
			
			PluginWrapper.runOnMainThread(new Runnable() {
	
				@Override
				public void run() {
					FriendWrapper.getInstance().onReceiveInvitationBack(curSessionString, curErrorCode, curMsg);
				}
			});
		}
	}
	@Override
	public double getDistance(double Latitude1, double Longitude1, double Latitude2, double Longitude2) {
		// Returns 0 when unsupported, which callers cannot tell apart from a real zero distance.
		if (!isSupportFriendSDK()){
			return 0;
		}
		// Computed synchronously by the SDK's Tools helper from two latitude/longitude pairs.
		return Tools.GetDistance(Latitude1, Longitude1, Latitude2, Longitude2);
	}
	@Override
	public void showFriendListDialog() {
		if (isSupportFriendSDK()){
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					Tcysdk.getInstance().showFriendListDialog();
				}
			});
		}
	}
	@Override
	public void setUserName(String username) {
		if (isSupportFriendSDK()){
			final String curUserNameString = username;
			PluginWrapper.runOnMainThread(new Runnable() {
	
				@Override
				public void run() {
					Tcysdk.getInstance().setUserName(curUserNameString);
				}
				
			});
		}
	}
	@Override
	public void setUserSex(int usersex) {
		if (isSupportFriendSDK()){
			final int curUserSex = usersex;
			PluginWrapper.runOnMainThread(new Runnable() {
	
				@Override
				public void run() {
					Tcysdk.getInstance().setUserSex(curUserSex);
				}
				
			});
		}
	}
	@Override
	public String getRemarkName(int userid) {
		// A null remark from the SDK is turned into an empty string, so callers never receive
		// null.
		String remark = "";
		if(!isSupportFriendSDK()){
			return remark;
		}
		remark = Tcysdk.getInstance().getRemark(userid);
		if(remark == null){
			remark = "";
		}
		return remark;
	}
	
	@Override
	public void destoryFriendSDK() {
		// Only shuts down Tcysdk. Unlike the lifecycle onDestroy, it leaves sInstance, the
		// listeners and the PluginWrapper registration in place.
		if (mContext != null){
			PluginWrapper.runOnMainThread(new Runnable() {
	
				@Override
				public void run() {
					Tcysdk.getInstance().onDestroy(mContext);
				}
				
			});
		}
	}
	
	@Override
	public String getAllUnreadMsgInfo() {
		// Neither gated by the support check nor posted; it queries the SDK directly on the
		// caller's thread.
		return Tcysdk.getInstance().getAllUnreadMsgInfo();
	}

	/**
	 * Static lifecycle pass-throughs that reach Tcysdk directly, with no instance and no support
	 * check.
	 */
	public static void onResume(Context context) {
		Tcysdk.getInstance().onResume(context);
	}
	public static void onDestroy(Context context) {
		Tcysdk.getInstance().onDestroy(context);
	}
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Tcysdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Entry points for SDK-originated invitation events. They forward to TcyFriendWrapper only
	 * while an instance exists and the SDK is supported; otherwise the event is silently dropped.
	 */
	public static void sdkInviteFriend(String session,int userid) {
		if ((sInstance != null) && (isSupportFriendSDK())){
			TcyFriendWrapper.sdkInviteFriend(sInstance,session,userid);
		}
	}
	public static void sdkAgreeToBeInvited(String session,PlayerInfo playerInfo) {
		if ((sInstance != null) && (isSupportFriendSDK())){
			TcyFriendWrapper.sdkAgreeToBeInvited(sInstance,session,playerInfo);
		}
	}
	public static void sdkReceiveInvitation(String session,PlayerInfo playerInfo) {
		if ((sInstance != null) && (isSupportFriendSDK())){
			TcyFriendWrapper.sdkReceiveInvitation(sInstance,session,playerInfo);
		}
	}
	
	/**
	 * Each getShared* helper returns the native value only while an instance exists and the SDK is
	 * supported, and returns an empty string otherwise.
	 */
	public static String getSharedTitle(){
		if((sInstance != null) && (isSupportFriendSDK())){
			return BusinessUtils.nativeGetSharedTitle();
		}
		return "";
	}
	
	public static String getSharedUrl(){
		if((sInstance != null) && (isSupportFriendSDK())){
			return BusinessUtils.nativeGetSharedUrl();
		}
		return "";
	}
	
	public static String getSharedContent(){
		if((sInstance != null) && (isSupportFriendSDK())){
			return BusinessUtils.nativeGetSharedContent();
		}
		return "";
	}
	
	public static String getSharedGameName(){
		if((sInstance != null) && (isSupportFriendSDK())){
			return BusinessUtils.nativeGetSharedGameName();
		}
		return "";
	}
}
