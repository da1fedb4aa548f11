/*
 * Callback through which the game hands back the room data as a PlayerInfo.
 */
package com.ct108.tcysdk.listener;

import com.ct108.tcysdk.data.struct.PlayerInfo;

/**
 * 游戏返回邀请好友用的房间信息
 */
public interface IInviteFriendCallback {
	void onInviteFriend(PlayerInfo playerInfo);
}
