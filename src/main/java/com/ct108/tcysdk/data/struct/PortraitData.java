/*
 * Portrait record with user, key, URL, audit status and update time; status is checked against the
 * audit constants, while the show and hide pair are separate flags.
 */
package com.ct108.tcysdk.data.struct;

/**
 * 头像信息
 */
public class PortraitData {
	// 审核通过
	public static final int STATUS_AUDINGSUCCEED = 1;
	// 审核失败
	public static final int STATUS_AUDINGFAILED = 2;
	// 待审核的头像显示
	public static final int PEDINGAUDITSHOW = 1;
	// 待审核的头像不显示
	public static final int PEDINGAUDITHIDE = 0;

	public int userid;
	public String portraitkey;
	public int status;
	public long updatetimestamp;
	public int fromappid;
	public String portraiturl;
}
