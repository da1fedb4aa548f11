package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.model.FriendsListModel;
import com.ct108.tcysdk.model.FriendsListModelImpl;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.view.FriendsListView;

import java.util.ArrayList;

/**
 * Reads friends from the memory list of FriendsListModelImpl and refreshes stored friends from
 * search results. loadFriendListFromMemory sorts the list with Tools.sortFriendList and passes it
 * to the view. updateFriendList looks up each search result by id and, for each user who is
 * already a friend, hands a merged FriendData to GlobalDataOperator.addFriendData. The no-argument
 * constructor leaves the view null, which still allows updates and lookups but makes
 * loadFriendListFromMemory do nothing.
 */
public class FriendsListPresenterImpl implements FriendsListPresenter {
    private FriendsListView friendsListView;
    private FriendsListModel friendsListModel;

    public FriendsListPresenterImpl() {
        this(null);
    }

    public FriendsListPresenterImpl(FriendsListView friendsListView) {
        this.friendsListView = friendsListView;
        friendsListModel = new FriendsListModelImpl();
    }

    /**
     * 从内存获取好友数据
     */
    @Override
    public void loadFriendListFromMemory() {
        // Without a view, the list is neither fetched nor sorted.
        if (friendsListView != null) {
            ArrayList<FriendData> friendlist = friendsListModel.loadFriendListFromMemory();
            // 对好友列表进行排序
            Tools.sortFriendList(friendlist);
            friendsListView.onFriendListLoaded(friendlist);
        }
    }

    /**
     * 通过好友id返回好友数据，找不到时返回null
     */
    @Override
    public FriendData getFriendDataByFriendID(String friendID) {
        FriendData friendData = null;
        ArrayList<FriendData> friendlist = friendsListModel.loadFriendListFromMemory();
        for (int i = 0; i < friendlist.size(); i++) {
            // Linear scan by exact id; the first match wins, and a null friendID finds nothing
            // because equals(null) is false.
            if (friendlist.get(i).FriendId.equals(friendID)) {
                friendData = friendlist.get(i);
                break;
            }
        }
        return friendData;
    }

    @Override
    public void updateFriendList(ArrayList<SearchUserData> arrayfriend) {
        // 刷新好友列表
        FriendData friendData;
        // Search results for users not in the friend list are skipped, so no new friend is added
        // here; n results over m friends cost n full scans.
        for (int i = 0; i < arrayfriend.size(); i++) {
            friendData = getFriendDataByFriendID(arrayfriend.get(i).FriendId);
            // The id match found here guarantees that searchUsertoFriendData returns a non-null
            // value.
            if (friendData != null) {
                // 替换好友数据
                GlobalDataOperator.addFriendData(searchUsertoFriendData(arrayfriend.get(i), friendData));
            }
        }
    }

    /**
     * 用搜索结果生成新的FriendData，并保留本地好友的其余字段；好友id不一致时返回null
     */
    private FriendData searchUsertoFriendData(SearchUserData searchUserData, FriendData friendData) {
        FriendData newFriendData = null;
        // Profile fields come from the search result, while relationship and source fields are
        // kept from the local record: a friend who changed name gets the new name but keeps their
        // AddState and GameCode.
        if (searchUserData.FriendId.equals(friendData.FriendId)) {
            newFriendData = new FriendData();
            newFriendData.FriendId = searchUserData.FriendId;
            newFriendData.PortraitUrl = searchUserData.PortraitUrl;
            newFriendData.Remark = searchUserData.Remark;
            newFriendData.FriendName = searchUserData.FriendName;
            newFriendData.Sex = searchUserData.Sex;
            newFriendData.State = searchUserData.State;
            newFriendData.OnAppName = searchUserData.OnAppName;
            newFriendData.PortraitStatus = searchUserData.PortraitStatus;

            newFriendData.AddState = friendData.AddState;
            newFriendData.isDeleted = friendData.isDeleted;
            newFriendData.GameCode = friendData.GameCode;
            newFriendData.Source = friendData.Source;
            newFriendData.SourceName = friendData.SourceName;
            newFriendData.FromAppId = friendData.FromAppId;
            newFriendData.FromAppName = friendData.FromAppName;
        }
        return newFriendData;
    }
}
