/*
 * Loads the friend list from memory, looks up a friend by ID, and updates the list from search
 * results.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;

import java.util.ArrayList;

public interface FriendsListPresenter {
    void loadFriendListFromMemory();

    FriendData getFriendDataByFriendID(String friendID);

    void updateFriendList(ArrayList<SearchUserData> arrayfriend);
}
