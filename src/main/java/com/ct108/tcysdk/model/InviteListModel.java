/*
 * Gives the number of unread invites and the invite list held in memory.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.data.struct.InviteFriendData;

import java.util.ArrayList;

public interface InviteListModel {
    int getUnreadInviteCount();

    ArrayList<InviteFriendData> loadInviteListFromMemory();
}
