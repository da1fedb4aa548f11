package com.ct108.tcysdk.model;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;

import java.util.ArrayList;

/**
 * Reads invitation data directly from the GlobalData singleton: the unread count is the size of
 * its unread-invite list, and the full invite list is returned as GlobalData provides it.
 */
public class InviteListModelImpl implements InviteListModel {
    @Override
    public int getUnreadInviteCount() {
        ArrayList<InviteFriendData> inviteFriendData = GlobalData.getInstance().getUnreadedInviteList();
        return inviteFriendData.size();
    }

    @Override
    public ArrayList<InviteFriendData> loadInviteListFromMemory() {
        return GlobalData.getInstance().getInviteList();
    }
}
