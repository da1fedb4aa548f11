/*
 * Gives the current user's numeric ID.
 */
package com.ct108.tcysdk.presenter;

public interface UserPresenter {
    int getUserID();
}
