/*
 * Mutable friend record with public fields; equals compares every field, while hashCode uses
 * FriendId alone.
 */
package com.ct108.tcysdk.data.struct;

import java.util.Objects;

/**
 * 好友数据
 */
public class FriendData {
	/**
	 * Values of State. DialogMain shows STATE_OFFLINE as offline and treats any other value as
	 * online in the app named by OnAppName.
	 */
	public static final int STATE_OFFLINE = 0;
	public static final int STATE_ONLINE = 1;

	public String FriendId;
	public String FriendName;
	public String Remark;
	public String PortraitUrl;
	public int PortraitStatus;
	public int Sex;
	public int State;
	public String OnAppName;
	public String GameCode;
	public String Source;
	public String SourceName;
	public String FromAppId;
	public String FromAppName;
	public boolean AddState;
	public boolean isDeleted;

	/**
	 * 与数据库中的数据比较，所有字段都相同才相等
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FriendData)) {
			return false;
		}
		FriendData d = (FriendData) o;
		return Objects.equals(FriendId, d.FriendId) && Objects.equals(FriendName, d.FriendName)
				&& Objects.equals(Remark, d.Remark) && Objects.equals(PortraitUrl, d.PortraitUrl)
				&& PortraitStatus == d.PortraitStatus && Sex == d.Sex && State == d.State
				&& Objects.equals(OnAppName, d.OnAppName) && Objects.equals(GameCode, d.GameCode)
				&& Objects.equals(Source, d.Source) && Objects.equals(SourceName, d.SourceName)
				&& Objects.equals(FromAppId, d.FromAppId) && Objects.equals(FromAppName, d.FromAppName)
				&& AddState == d.AddState && isDeleted == d.isDeleted;
	}

	/**
	 * Hashing only FriendId stays consistent with equals, because equal records always share
	 * FriendId. Two records for the same friend that differ elsewhere share a hash but are still
	 * unequal; a null FriendId hashes to 0.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(FriendId);
	}
}
