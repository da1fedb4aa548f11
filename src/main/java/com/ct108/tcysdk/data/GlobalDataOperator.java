/*
 * Static helpers that keep three lists on the GlobalData singleton in step with their database
 * operators: the friend list, the invite list and the unread-invite list. Each mutator finds an
 * entry by comparing FriendId strings and changes or moves that same in-memory object. It then
 * passes the object to friendlistOperator or invitelistOperator to persist it. Added entries go to
 * index 0 after the first entry with the same id is removed, so the newest entry comes first. A
 * null friend or invite list means nothing is loaded: lookups return false or null, the add and
 * delete helpers create an empty list, and the update helpers do nothing.
 */
package com.ct108.tcysdk.data;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.LogTcy;

import java.util.ArrayList;

public class GlobalDataOperator {

	/**
	 * A null invite list counts as not present, so this returns false before any entry is
	 * compared.
	 */
	public static boolean isInInviteList(String friendid) {
		if (GlobalData.getInstance().invitelist != null) {
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(friendid)) {
					return true;
				}
			}
			return false;
		}
		else 
			return false;
	}
	/**
	 * Both FriendId and TimeSpan must match. For example, a stored entry ("12", "a") queried with
	 * ("12", "b") returns false, which tells a repeated invite from a friend apart from a new one.
	 */
	public static boolean isInviteListData(String friendid, String TimeSpan) {
		if (GlobalData.getInstance().invitelist != null) {
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(friendid) && GlobalData.getInstance().invitelist.get(i).TimeSpan.equals(TimeSpan)) {
					return true;
				}
			}
			return false;
		}
		else 
			return false;
	}
	
	/**
	 * Only the first entry with the same id is removed before the new one is put at the front. For
	 * example, [A, B, C] plus a new B becomes [B', A, C].
	 */
	public static void addInviteData(InviteFriendData data) {
		if (GlobalData.getInstance().invitelist == null) {
			GlobalData.getInstance().invitelist = new ArrayList<InviteFriendData>();
		}
		for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
			if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(data.FriendId)) {
				GlobalData.getInstance().invitelist.remove(i);
				break;
			}
		}
		GlobalData.getInstance().invitelist.add(0, data);
		LogTcy.LogW("GlobalDataOperator.addInviteData data.isRead:" + data.isRead + "   data.Friend:" + data.FriendId);
		// The same object now held in the list is handed to the invite database operator, so later
		// edits to it can be persisted again with this call.
		GlobalData.getInstance().invitelistOperator.addInviteFriendData(data);
	}
	public static void deleteInviteData(String friendid) {
		// Creating the list here means the database delete below still runs even when the invite
		// list was never loaded.
		if (GlobalData.getInstance().invitelist == null) {
			GlobalData.getInstance().invitelist = new ArrayList<InviteFriendData>();
		}
		for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
			if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(friendid)) {
				GlobalData.getInstance().invitelist.remove(i);
				break;
			}
		}
		GlobalData.getInstance().invitelistOperator.delete(friendid);
	}
	/**
	 * Only the first matching entry is changed and then re-persisted. With a null list or no
	 * match, nothing is written to memory or the database.
	 */
	public static void updateInviteData(String friendid, String state) {
		if (GlobalData.getInstance().invitelist != null) {
			InviteFriendData data = null;
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(friendid)) {
					data = GlobalData.getInstance().invitelist.get(i);
					break;
				}
			}
			if (data != null) {
				data.State = state;
				LogTcy.LogW("GlobalDataOperator.updateInviteData data.isRead:" + data.isRead + "   data.Friend:" + data.FriendId);
				GlobalData.getInstance().invitelistOperator.addInviteFriendData(data);
			}
		}
		else 
			return;
	}
	
	public static void deleteFriend(String friendid) {
		// Unlike deleteInviteData, a null friend list skips the database delete as well.
		if (GlobalData.getInstance().friendlist != null) {
			for (int i = 0; i < GlobalData.getInstance().friendlist.size(); i++) {
				if (GlobalData.getInstance().friendlist.get(i).FriendId.equals(friendid)) {
					GlobalData.getInstance().friendlist.remove(i);
					break;
				}
			}
			GlobalData.getInstance().friendlistOperator.delete(friendid);
		}
		else return;
	}
	
	/**
	 * The entry is not removed. It is flagged with isDeleted and re-persisted, so it stays in
	 * memory and in the database marked as removed.
	 */
	public static void deleteFriendByOtherPeople(String friendid) {
		if (GlobalData.getInstance().friendlist != null) {
			FriendData data = null;
			for (int i = 0; i < GlobalData.getInstance().friendlist.size(); i++) {
				if (GlobalData.getInstance().friendlist.get(i).FriendId.equals(friendid)) {
					data = GlobalData.getInstance().friendlist.get(i);
					break;
				}
			}
			if (data != null) {
				data.isDeleted = true;
				GlobalData.getInstance().friendlistOperator.addFriendData(data);
			}
		}
		else return;
	}
	
	public static void updateFriendState(int friendid, int state, String onappname, String gameCode) {
		if (GlobalData.getInstance().friendlist != null) {
			FriendData data = null;
			for (int i = 0; i < GlobalData.getInstance().friendlist.size(); i++) {
				// The int id is turned into a string for the comparison, e.g. 1024 becomes "1024".
				// A stored id written differently, such as "01024", would not match.
				if (GlobalData.getInstance().friendlist.get(i).FriendId.equals(friendid + "")) {
					data = GlobalData.getInstance().friendlist.get(i);
					break;
				}
			}
			if (data != null) {
				data.State = state;
				data.OnAppName = onappname;
				data.GameCode = gameCode;
				GlobalData.getInstance().friendlistOperator.addFriendData(data);
			}
		}
		else return;
	}
	
	/**
	 * The id is matched through the same int-to-string conversion as updateFriendState. A missing
	 * entry or a null list leaves both memory and the database unchanged.
	 */
	public static void updateFriendRemark(int friendid, String remark) {
		if (GlobalData.getInstance().friendlist != null) {
			FriendData data = null;
			for (int i = 0; i < GlobalData.getInstance().friendlist.size(); i++) {
				if (GlobalData.getInstance().friendlist.get(i).FriendId.equals(friendid + "")) {
					data = GlobalData.getInstance().friendlist.get(i);
					break;
				}
			}
			if (data != null) {
				data.Remark = remark;
				GlobalData.getInstance().friendlistOperator.addFriendData(data);
			}
		}
		else return;
	}
	
	/**
	 * Same move-to-front rule as addInviteData: one earlier copy with this id is removed, then
	 * data goes to index 0 and is persisted.
	 */
	public static void addFriendData(FriendData data) {
		if (GlobalData.getInstance().friendlist == null) {
			GlobalData.getInstance().friendlist = new ArrayList<FriendData>();
		}
		for (int i = 0; i < GlobalData.getInstance().friendlist.size(); i++) {
			if (GlobalData.getInstance().friendlist.get(i).FriendId.equals(data.FriendId)) {
				GlobalData.getInstance().friendlist.remove(i);
				break;
			}
		}
		GlobalData.getInstance().friendlist.add(0, data);
		GlobalData.getInstance().friendlistOperator.addFriendData(data);
	}
	
	/**
	 * Copies name, portrait status, portrait URL and sex from the friend record into the first
	 * invite entry with the same id, then persists it. Other invite fields such as State and
	 * isRead are kept.
	 */
	public static void refreshInviteListPortraitData(FriendData data) {
		if (GlobalData.getInstance().invitelist != null) {
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				InviteFriendData ifd = GlobalData.getInstance().invitelist.get(i);
				if (ifd.FriendId.equals(data.FriendId)) {
					ifd.FriendName = data.FriendName;
					ifd.PortraitStatus = data.PortraitStatus;
					ifd.PortraitUrl = data.PortraitUrl;
					ifd.Sex = data.Sex;
					GlobalData.getInstance().invitelistOperator.addInviteFriendData(ifd);
					return ;
				}
			}
		} else return;
	}
	/**
	 * Only entries with isRead 0 are flipped to 1 and written back. The whole unread list is then
	 * emptied, whatever it held.
	 */
	public static void makeInviteListRead() {
		if (GlobalData.getInstance().invitelist != null) {
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).isRead == 0) {
					GlobalData.getInstance().invitelist.get(i).isRead = 1;
					GlobalData.getInstance().invitelistOperator.addInviteFriendData(GlobalData.getInstance().invitelist.get(i));
				}
			}
			GlobalData.getInstance().unReadInviteList.clear();
		}
	}
	/**
	 * Unlike makeInviteListRead, every entry with this id is set to read and written back, even
	 * one that was already read.
	 */
	public static void makeSpecialInviteListRead(String friendID) {
		if (GlobalData.getInstance().invitelist != null) {
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(friendID)) {
					GlobalData.getInstance().invitelist.get(i).isRead = 1;
					GlobalData.getInstance().invitelistOperator.addInviteFriendData(GlobalData.getInstance().invitelist.get(i));
				}
			}
			removeSpecialInvite(friendID);
		}
	}
	public static void removeSpecialInvite(String friendID) {
		// Removes at most one unread entry, the first one whose FriendId matches.
		if (GlobalData.getInstance().unReadInviteList.size() != 0) {
			for (int i = 0; i < GlobalData.getInstance().unReadInviteList.size(); i++) {
				if (GlobalData.getInstance().unReadInviteList.get(i).FriendId.equals(friendID)) {
					GlobalData.getInstance().unReadInviteList.remove(i);
					break;
				}
			}
		}
	}
	/**
	 * Returns the live cached object. Changes a caller makes to it show up in the list at once but
	 * reach the database only when the object is passed to an operator.
	 */
	public static InviteFriendData getInviteFriendData(String friendID) {
		if (GlobalData.getInstance().invitelist != null) {
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).FriendId.equals(friendID)) 
					return GlobalData.getInstance().invitelist.get(i);
			}
			return null;
		}
		else return null;
	}
	/**
	 * Keeps the unread list free of repeated ids and newest first. It does not touch invitelist or
	 * the database.
	 */
	public static void addUnreadInviteFriendData(InviteFriendData inviteFriendData) {
		for (int i = 0; i < GlobalData.getInstance().unReadInviteList.size(); i++) {
			if (GlobalData.getInstance().unReadInviteList.get(i).FriendId.equals(inviteFriendData.FriendId)) {
				GlobalData.getInstance().unReadInviteList.remove(i);
				break;
			}
		}
		GlobalData.getInstance().unReadInviteList.add(0, inviteFriendData);
	}

	public static void restoreFriendsList(final ArrayList<FriendData> list) {
		// The file deletion is queued on the executor before the new operator's inserts, and these
		// calls run in this order. The loop appends, so the cache keeps the order of list rather
		// than the newest-first order of addFriendData.
		GlobalData.getInstance().friendlist = new ArrayList<FriendData>();
		GlobalData.getInstance().friendlistOperator.deleteFriendDatabase();
		GlobalData.getInstance().friendlistOperator = new FriendlistOperator(Tcysdk.getInstance().getContext());
		for (int i = 0; i < list.size(); i++) {
			// Each incoming friend also refreshes the name and portrait of any matching invite
			// entry.
			refreshInviteListPortraitData(list.get(i));
			GlobalData.getInstance().friendlistOperator.addFriendData(list.get(i));
			GlobalData.getInstance().friendlist.add(list.get(i));
		}
	}

	/**
	 * With a null invite list, the unread list is left as it was instead of being rebuilt.
	 */
	public static void initUnreadInviteList() {
		if (GlobalData.getInstance().invitelist != null) {
			GlobalData.getInstance().unReadInviteList = new ArrayList<>();
			for (int i = 0; i < GlobalData.getInstance().invitelist.size(); i++) {
				if (GlobalData.getInstance().invitelist.get(i).isRead == 0) {
					GlobalData.getInstance().unReadInviteList.add(GlobalData.getInstance().invitelist.get(i));
				}
			}
		}
	}
	
	public static void openNewDialog(DialogBase dialogBase) {
		// Dialogs are appended in the order they open. closeDialog removes the first equal
		// element, and closeAllDialog only empties the list without acting on the dialogs.
		GlobalData.getInstance().dialogBaseList.add(dialogBase);
	}
	public static void closeDialog(DialogBase dialogBase) {
		GlobalData.getInstance().dialogBaseList.remove(dialogBase);
	}
	public static void closeAllDialog() {
		GlobalData.getInstance().dialogBaseList.clear();
	}
}
