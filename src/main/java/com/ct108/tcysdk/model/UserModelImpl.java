/*
 * Reads the authorization from the user info in GlobalData. That info must already be loaded,
 * since getUserBasicInfo is dereferenced directly.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.data.GlobalData;

public class UserModelImpl implements UserModel {
    @Override
    public String getAuthorization() {
        return GlobalData.getInstance().getUserBasicInfo().getAuthorization();
    }
}
