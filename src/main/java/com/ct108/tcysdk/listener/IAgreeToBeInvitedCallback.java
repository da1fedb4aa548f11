/*
 * Callback the game uses to report how it handled an invite: a status code and message.
 */
package com.ct108.tcysdk.listener;

/**
 * 游戏处理好友邀请的结果
 */
public interface IAgreeToBeInvitedCallback {
	void onAgreeToBeInvited(int statusCode, String msg);
}
