/*
 * Collects the service endpoints: the three base addresses and the sensitive-word address are
 * static finals chosen from Tcysdk's debug flag when the class is first loaded, and the other
 * constants are relative paths. Because the choice is made at class initialization,
 * Tcysdk.getInstance() must be ready with its debug flag set before any constant here is first
 * read; changing the flag later has no effect.
 */
package com.ct108.tcysdk.http;

import com.ct108.tcysdk.Tcysdk;

public class RequestUrl {
	public static final String FRIEND_URL = Tcysdk.getInstance().getDebug() ? "http://friendapi.test-b.example:1505/"
			: "http://friendapi.service.example/";

	public static final String PORTRAIT_URL = Tcysdk.getInstance().getDebug() ? "http://portraitapi.test-a.example:1505/"
			: "http://portraitapi.service.example/";

	public static final String GAMEPLAYED_URL = Tcysdk.getInstance().getDebug() ? "http://basedata.test-b.example:1505/"
			: "http://basedataapi.service.example/";
	// 最近玩过的游戏
	public static final String RECENTLYONGAME = "userrecentlyongame/getusergame";

	// 查询敏感词库版本
	public static final String SENSITIVEWORD_URL =  Tcysdk.getInstance().getDebug()?"http://friendapi.test-b.example:1505/filterword/testcheckversion":"http://friendapi.service.example/filterword/checkversion";
	/**
	 * These paths carry no host and only form a full request address once joined to a base
	 * address.
	 */
	public static final String ADD_FRIEND = "invite/add";
	public static final String DELETE_INVITE = "invite/delete";
	public static final String EXCUTE_INVITE = "invite/excute";
	public static final String DELETE_FRIEND = "friend/deletefriend";
	public static final String EXCUTE_REMARK = "friend/excuteremark";
	public static final String GET_ALLFRIENDS = "friend/getallfriends";
	public static final String GET_FRIENDCOUNT = "friend/getcount";
	public static final String GET_INVITELIST = "invite/getinvitelist";
	public static final String GET_INVITELISTBYTIME = "invite/GetInviteListByTime";
	public static final String GET_PORTRAIT = "portrait/getportrait";
	public static final String GET_PORTRAITS = "portrait/getuserportraits";
	public static final String SEARCH_FRIEND = "friend/search";
	// 更新好友状态
	public static final String UPDATE_STATE = "friend/updatestate";
	public static final String GET_STATELIST = "friend/getstatelist";

}
