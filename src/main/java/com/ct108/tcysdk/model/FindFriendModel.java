/*
 * Abstract friend search that builds on ActionSearchFriend and hands the listener to it.
 * Subclasses supply the local and network lookups by key.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.action.ActionSearchFriend;
import com.ct108.tcysdk.listener.OnActionGetListener;

/**
 * 查找好友：本地查找或通过ActionSearchFriend在网络上查找
 */
public abstract class FindFriendModel extends ActionSearchFriend {

    public FindFriendModel(OnActionGetListener listener) {
        super(listener);
    }

    /**
     * Search on the local side; results reach the listener passed to the constructor.
     */
    public abstract void getSerachFriendFromLocal(String key);

    public abstract void getSerachFriendFromNet(String key);
}
