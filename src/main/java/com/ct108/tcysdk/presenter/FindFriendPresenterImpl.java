package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.model.FindFriendModel;
import com.ct108.tcysdk.model.FindFriendModelImpl;
import com.ct108.tcysdk.view.FindFriendView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts a network friend search through FindFriendModelImpl and handles the result in the
 * listener. On success, the users found refresh matching stored friends via
 * FriendsListPresenterImpl. The view, when one was given, then receives the list. On failure the
 * view receives an empty list.
 */
public class FindFriendPresenterImpl implements FindFriendPresenter {
    private FindFriendView findFriendView;
    private FindFriendModel findFriendModel;
    private FriendsListPresenter friendsListPresenter;

    public FindFriendPresenterImpl() {
        // With no view, a search still refreshes stored friend data, but nothing is displayed.
        this(null);
    }

    public FindFriendPresenterImpl(FindFriendView findFriendView) {
        this.findFriendView = findFriendView;
        // listener is a field initializer, and Java runs field initializers before the constructor
        // body, so it is already assigned here despite being declared below.
        this.findFriendModel = new FindFriendModelImpl(listener);
        this.friendsListPresenter = new FriendsListPresenterImpl();
    }

    @Override
    public void searchFriend(String name) {
        findFriendModel.getSerachFriendFromNet(name);
    }

    private OnActionGetListener listener = new OnActionGetListener() {

        @Override
        public void onActionGetCompleted(boolean isSuccess, String action, HashMap<String, Object> result) {
            ArrayList<SearchUserData> arrayfriend;
            if (isSuccess) {
                arrayfriend = (ArrayList<SearchUserData>) result.get("UserDataBySearch");
                // A successful result without the key is treated as no matches.
                if (arrayfriend == null) {
                    arrayfriend = new ArrayList<SearchUserData>();
                }
                friendsListPresenter.updateFriendList(arrayfriend);
            } else {
                arrayfriend = new ArrayList<SearchUserData>();
            }

            if (findFriendView != null) {
                findFriendView.onFriendFinded(arrayfriend);
            }
        }
    };
}
