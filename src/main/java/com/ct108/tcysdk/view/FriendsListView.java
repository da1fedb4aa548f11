package com.ct108.tcysdk.view;

import com.ct108.tcysdk.data.struct.FriendData;

import java.util.ArrayList;

/**
 * Implementations get the whole list in one call.
 */
public interface FriendsListView {
    /**
     * Receives the sorted friend list.
     */
    void onFriendListLoaded(ArrayList<FriendData> friendlist);
}
