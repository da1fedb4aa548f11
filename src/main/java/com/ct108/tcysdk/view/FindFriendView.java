/*
 * A callback interface for a friend search; it receives the list of users found.
 */
package com.ct108.tcysdk.view;

import com.ct108.tcysdk.data.struct.SearchUserData;

import java.util.ArrayList;

public interface FindFriendView {
    void onFriendFinded(ArrayList<SearchUserData> userDataList);
}
