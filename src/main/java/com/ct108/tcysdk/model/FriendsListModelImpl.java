/*
 * Reads the friend list held in GlobalData.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;

import java.util.ArrayList;

public class FriendsListModelImpl implements FriendsListModel {
    /**
     * 好友列表尚未载入时返回空列表
     */
    @Override
    public ArrayList<FriendData> loadFriendListFromMemory() {
        ArrayList<FriendData> friendlist = GlobalData.getInstance().getFriendList();
        // The stored list itself is returned when present, not a copy; only a null becomes a new
        // empty list.
        return friendlist != null ? friendlist : new ArrayList<FriendData>();
    }
}
