/*
 * Searches friends either in the in-memory friend list from GlobalData or over the network through
 * the inherited searchFriend. Results go to the listener handed to the superclass. Local matches
 * are converted to SearchUserData marked as friends and delivered under the "UserDataBySearch"
 * key, which is the key FindFriendPresenterImpl reads back.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FindFriendModelImpl extends FindFriendModel {

	public FindFriendModelImpl(OnActionGetListener onActionGetListener) {
		super(onActionGetListener);
	}

	@Override
	public void getSerachFriendFromLocal(String key) {
		ArrayList<FriendData> friendData = GlobalData.getInstance().getFriendList();
		Iterator<FriendData> friendDataIterator = friendData.iterator();
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<SearchUserData> UserDataBySearch = new ArrayList<SearchUserData>();
		while (friendDataIterator.hasNext()) {
			FriendData item = friendDataIterator.next();
			// Exact, case-sensitive match on either id or name: key "Tom" matches a friend named
			// "Tom" but not one named "tom".
			if (item.FriendId.equals(key) || item.FriendName.equals(key)) {
				UserDataBySearch.add(friendDatatoSearchUserData(item));
			}
		}
		map.put("UserDataBySearch", UserDataBySearch);
		// Reports success even when nothing matched, in which case the list is empty.
		listener.onActionGetCompleted(true, "", map);
	}

	@Override
	public void getSerachFriendFromNet(String key) {
		searchFriend(key);
	}

	private SearchUserData friendDatatoSearchUserData(FriendData item) {
		SearchUserData searchUserData = new SearchUserData();
		searchUserData.FriendId = item.FriendId;
		searchUserData.FriendName = item.FriendName;
		searchUserData.IsFriend = true;
		searchUserData.OnAppName = item.OnAppName;
		searchUserData.PortraitStatus = item.PortraitStatus;
		searchUserData.PortraitUrl = item.PortraitUrl;
		searchUserData.Remark = item.Remark;
		searchUserData.Sex = item.Sex;
		searchUserData.State = item.State;
		// FriendData supplies no time value here, so it is set to 0.
		searchUserData.time = 0;

		return searchUserData;
	}
}
