/*
 * Starts a friend search by name.
 */
package com.ct108.tcysdk.presenter;

public interface FindFriendPresenter {
    void searchFriend(String name);
}
