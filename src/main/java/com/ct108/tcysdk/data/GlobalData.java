/*
 * Holds the process-wide session state: the logged-in user, fetch-status flags, the friend and
 * invite lists, the database operators and the open dialogs. initData resets the flags, reloads
 * both lists from their operators and logs out of SNS if the chat layer holds a different user. It
 * then logs in to SNS unless already connected, and starts a one-minute timer. Each tick refreshes
 * friend states and refetches whatever a flag still marks as missing, and the action callbacks set
 * those flags. cancelTimer and closeDB tear this down.
 */
package com.ct108.tcysdk.data;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.action.ActionGetInviteList;
import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.action.ActionGetStateList;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.UserBasicInfo;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.ct108.tcysdk.database.RecentlyInfoOperator;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.LogTcy;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.BeldaRoUser;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.lbs.PositionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GlobalData {
	/**
	 * Set on the first getInstance call; the timer task reads this field directly.
	 */
	public static GlobalData instance;
	//登陆用户基本信息
	private UserBasicInfo userBasicInfo = new UserBasicInfo();
	// 已登录
	public boolean islogined = false;
	// sns已登录
	public boolean issnslogined = false;
	// 好友列表已获取
	public boolean isgotfriendlist = false;
	// 邀请列表已获取
	public boolean isgotinvitelist = false;
	//sns已拉取离线消息，重登陆SNS就更新为false
	public boolean isloadsnsconversation = false;
	//头像个性签名信息已获取
	public boolean isgotpotraitinfo = false;

	public String recommendInfoPath;

	/**
	 * Static, so one timer is shared, and initData cancels any earlier one before creating a new
	 * one.
	 */
	private static Timer timer;

	// timerTask的动作
	public ActionGetStateList action;

	public static final String ADD_FRIEND_SUCCEED_STRING = "你们已经是好友了，邀请他/她一起玩游戏吧";

	public static final String IS_NOT_FRIEND_STRING = "你与他已经不是好友关系了，需要重新验证通过后才能互发消息。。";

	public JSONObject configTcysdkinGame;

	public FriendlistOperator friendlistOperator;

	public InvitelistOperator invitelistOperator;

	// 最近列表操作
	public RecentlyInfoOperator recentlyInfoOperator;

	// 所有弹框
	public List<DialogBase> dialogBaseList;

	/**
	 * initData replaces this with the operator's contents, so the initial empty list covers only
	 * the time before that call.
	 */
	public ArrayList<FriendData> friendlist = new ArrayList<FriendData>();

	public int PendingAuditShow = PortraitData.PEDINGAUDITSHOW;

	public int numSDKDialog = 0;

	public static GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}
	
	public UserBasicInfo getUserBasicInfo(){
		return userBasicInfo;
	}

	public ArrayList<InviteFriendData> invitelist;

	/**
	 * 未读申请列表
	 */
	public ArrayList<InviteFriendData> unReadInviteList;

	public ArrayList<InviteFriendData> getInviteList() {
		return invitelist;
	}

	/**
	 * 获取未读申请列表
	 */
	public ArrayList<InviteFriendData> getUnreadedInviteList() {
		return unReadInviteList;
	}

	public ArrayList<FriendData> getFriendList() {
		return friendlist;
	}

	/**
	 * 保存我的个人信息
	 * 
	 * @param portraitData
	 */
	public void setMyPortraitData(PortraitData portraitData) {
		UserDataCenter.getInstance().setPortraitData(portraitData);
	}

	/**
	 * 获取个人信息
	 */
	public PortraitData getMyPortraitData() {
		return	UserDataCenter.getInstance().getPortraitData();
	}

	public int getPendingAuditShow() {
		return PendingAuditShow;
	}

	/**
	 * 保存我的位置信息
	 * 
	 * @param positionData
	 */
	public void setMyPositionData(PositionData positionData) {
		UserDataCenter.getInstance().setPositionData(positionData);
	}

	/**
	 * 获取我的位置信息
	 */
	public PositionData getMyPositionData() {
		return UserDataCenter.getInstance().getPositionData();
	}

	public long joinChatRoomTime = 0;

	@SuppressLint("UseSparseArrays")
	public void initData(Context context) {

		// The chat layer's user ID is compared with this user's ID as a string. For example, "500"
		// against 501, which becomes "501", differs, so SNS state is cleared and it logs out
		// before the login below.
		if (BeldaRoUser.getInstance().getCurrentUserId() != null && !BeldaRoUser.getInstance().getCurrentUserId().equals(GlobalData.getInstance().getUserBasicInfo().getUserID()+"")) {
			issnslogined = false;
			SnsBase.getInstance().logOut();
		}
		// Reset so the first timer tick, which runs at once, refetches friends, invites, offline
		// conversations and portrait info for this session.
		this.isgotfriendlist = false;
		this.isgotinvitelist = false;
		this.isloadsnsconversation = false;
		this.isgotpotraitinfo = false;

		friendlistOperator = new FriendlistOperator(context);
		friendlist = friendlistOperator.getAllFriendData();

		invitelistOperator = new InvitelistOperator(context);
		invitelist = invitelistOperator.getAllInviteFriendData();

		// A fresh empty unread list exists before GlobalDataOperator.initUnreadInviteList() is
		// called.
		unReadInviteList = new ArrayList<InviteFriendData>();
		GlobalDataOperator.initUnreadInviteList();

		// A session still logged in and connected just reports SNSLOGIN_SUCCEED again instead of
		// logging in.
		if(issnslogined && BeldaRoManager.getInstance().isConnected()){
			TcysdkListenerWrapper.getInstance().onCallback(TcysdkListener.SNSLOGIN_SUCCEED, "登陆成功",
					null);
		}else{
			SnsBase.getInstance().SnsLogin();
		}

		// One instance without a listener, reused by the timer ticks.
		action = new ActionGetStateList(null);
		if (timer == null) {
			newTimer();
		} else {
			cancelTimer();
			newTimer();
		}

		// The friend and invite operators are recreated on each call, but the recent-info operator
		// is built only once.
		if (recentlyInfoOperator == null) {
			recentlyInfoOperator = new RecentlyInfoOperator(context);
		}
		dialogBaseList = new ArrayList<DialogBase>();
	}

	/**
	 * 定时获取好友状态
	 */
	private void newTimer() {
		timer = new Timer();
		// A zero delay and a 60000 ms period give a first run at once and then one each minute, on
		// the Timer's own thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 每分钟获取一次好友状态
				if (GlobalData.instance.isgotfriendlist == true
						&& GlobalData.instance.friendlist != null
						&& GlobalData.instance.friendlist.size() > 0) {
					GlobalData.instance.action.getStateList();
				}

				GlobalData.instance.getAllData();
			}
		}, 0, 60000);
	}

	/**
	 * 获取尚未初始化的数据
	 */
	private void getAllData(){
		// Each false flag triggers its fetch, and offline conversations load only after SNS login.
		LogTcy.LogD("isgotfriendlist="+GlobalData.getInstance().isgotfriendlist+",isgotinvitelist="+GlobalData.getInstance().isgotinvitelist
				+",issnslogined="+GlobalData.getInstance().issnslogined);
		// 获取好友列表
		if(!GlobalData.getInstance().isgotfriendlist){
			new ActionGetFriendsList().getAllFriends();
		}
		// 获取邀请列表
		if (!GlobalData.getInstance().isgotinvitelist) {
			new ActionGetInviteList().getInviteList();
		}
		// sns登录成功后获取离线消息
		if (GlobalData.getInstance().issnslogined
				&& !GlobalData.getInstance().isloadsnsconversation) {
			SnsBase.getInstance().loadAllConversation();
		}
		// 获取头像信息
		if (!GlobalData.getInstance().isgotpotraitinfo) {
			new ActionGetPortraitInfo().getPortraitInfo(null);
		}
	}

	/**
	 * Setting the field to null lets initData see that a new timer is needed.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Closes each operator that has been created.
	 */
	public void closeDB() {
		if (friendlistOperator != null) {
			friendlistOperator.closeDB();
		}

		if (invitelistOperator != null) {
			invitelistOperator.closeDB();
		}

		if (recentlyInfoOperator != null) {
			recentlyInfoOperator.closeDB();
		}
	}
	
	//保存是否获取好友添加消息和第一次拉取消息状态
	public boolean isgetFriendAgreeMsgAndgetFirstMsg = false;
}
