/*
 * Reads the user ID from the basic user info in GlobalData; that info must not be null.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.GlobalData;

public class UserPresenterImpl implements UserPresenter {
    @Override
    public int getUserID() {
        return GlobalData.getInstance().getUserBasicInfo().getUserID();
    }
}
