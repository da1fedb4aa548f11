package org.cocos2dx.plugin;

import android.util.SparseArray;

import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Settings;

/**
 * Stand-in for the game's native side of the friend plugin (TcyFriendWrapper, which hands the
 * plugin's results to the game's own code): keeps and prints each result and request the plugin
 * hands the game, and answers the invite requests as the game does, by calling the plugin back
 * with the same session (an invitation gets the game's room of stubs/settings.properties).
 */
public class TcyFriendWrapper {
	/** One call of the plugin into the game. */
	public static class Result {
		public final String call;
		public final String session;
		public final int code;
		public final String msg;
		public final int totalCount;
		public final Object data;

		Result(String call, String session, int code, String msg, int totalCount, Object data) {
			this.call = call;
			this.session = session;
			this.code = code;
			this.msg = msg;
			this.totalCount = totalCount;
			this.data = data;
		}
	}

	public static final List<Result> results = Collections.synchronizedList(new ArrayList<Result>());

	private static void keep(Result result, String text) {
		results.add(result);
		System.out.println("game <- " + result.call + (result.session != null ? " session=" + result.session : "")
				+ " code=" + result.code + (result.msg != null ? " msg=" + result.msg : "") + text);
	}

	private static String portrait(PortraitData data) {
		return data == null ? "null" : "{userid=" + data.userid + " status=" + data.status + " url=" + data.portraiturl + "}";
	}

	public static void onTcyFriendResult(InterfaceTcyFriend obj, int code, String msg) {
		keep(new Result("onTcyFriendResult", null, code, msg, 0, null), "");
	}

	public static void onGetSelfPortraitResult(InterfaceTcyFriend obj, String session, int code, String msg,
			int totalCount, PortraitData portraitData) {
		keep(new Result("onGetSelfPortraitResult", session, code, msg, totalCount, portraitData),
				" pendingAuditShow=" + totalCount + " portrait=" + portrait(portraitData));
	}

	public static void onGetfPortraitByIDsResult(InterfaceTcyFriend obj, String session, int code, String msg,
			int totalCount, int[] userids, SparseArray<PortraitData> portraits) {
		StringBuilder text = new StringBuilder(" pendingAuditShow=" + totalCount + " portraits=");
		for (int i = 0; portraits != null && i < portraits.size(); i++) {
			text.append(portrait(portraits.valueAt(i)));
		}
		keep(new Result("onGetfPortraitByIDsResult", session, code, msg, totalCount, portraits), text.toString());
	}

	public static void sdkInviteFriend(InterfaceTcyFriend obj, String session, int userid) {
		keep(new Result("sdkInviteFriend", session, 0, null, 0, userid), " userid=" + userid);
		obj.onInviteFriendBack(session, 0, "", Settings.getInt("game.room.id", 0), Settings.getInt("game.table.no", 0),
				UserDataCenter.getInstance().getUserID(), Settings.get("game.host.name", ""),
				Settings.get("game.extra.info", ""), Settings.getInt("game.room.type", 0));
	}

	public static void sdkAgreeToBeInvited(InterfaceTcyFriend obj, String session, PlayerInfo playerInfo) {
		keep(new Result("sdkAgreeToBeInvited", session, 0, null, 0, playerInfo), " roomid=" + playerInfo.roomid);
		obj.onAgreeToBeInvitedBack(session, 0, "");
	}

	public static void sdkReceiveInvitation(InterfaceTcyFriend obj, String session, PlayerInfo playerInfo) {
		keep(new Result("sdkReceiveInvitation", session, 0, null, 0, playerInfo), " roomid=" + playerInfo.roomid);
		obj.onReceiveInvitationBack(session, 0, "");
	}
}
