/*
 * Converts server JSON objects into the SDK's data structs: portraits, search results,
 * invitations, friends and recent game records. Each converter creates an empty struct and copies
 * fields in order. Strings are read through Tools.getStringFromJason, and numbers and booleans
 * through the strict JSONObject getters. A failing strict getter throws JSONException, which is
 * caught and printed, so the caller receives a struct filled only up to the failing key rather
 * than null. toInviteFriendData also consults stored state and returns null when
 * GlobalDataOperator already holds a newer invite from the same user.
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.data.struct.SearchUserData;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectToDataStruct {
    public static PortraitData toPortraitData(JSONObject jo) {
        PortraitData portraitdata = new PortraitData();
        try {
            // These keys use the ID spelling (UserID, FromAppID), unlike the Id keys read by the
            // other converters.
            portraitdata.userid = jo.getInt("UserID");
            portraitdata.portraitkey = Tools.getStringFromJason(jo, "PortraitKey");
            portraitdata.status = jo.getInt("Status");
            // The update timestamp is read as a long, while the other numeric fields here are
            // ints.
            portraitdata.updatetimestamp = jo.getLong("UpdateTimestamp");
            portraitdata.fromappid = jo.getInt("FromAppID");
            portraitdata.portraiturl = Tools.getStringFromJason(jo, "PortraitUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return portraitdata;
    }

    public static SearchUserData toUserDataBySearch(JSONObject jo) {
        SearchUserData userdata = new SearchUserData();
        try {
            userdata.PortraitUrl = Tools.getStringFromJason(jo, "PortraitUrl");
            userdata.FriendId = Tools.getStringFromJason(jo, "FriendId");
            userdata.FriendName = Tools.getStringFromJason(jo, "FriendName");
            userdata.Remark = Tools.getStringFromJason(jo, "Remark");
            userdata.Sex = jo.getInt("Sex");
            userdata.State = jo.getInt("State");
            userdata.OnAppName = Tools.getStringFromJason(jo, "OnAppName");
            userdata.IsFriend = jo.getBoolean("IsFriend");
            userdata.PortraitStatus = jo.getInt("PortraitStatus");
            // Way is read with the strict getString; as the last field, a missing Way leaves only
            // itself unset.
            userdata.way = jo.getString("Way");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userdata;
    }

    public static InviteFriendData toInviteFriendData(JSONObject jo) {
        InviteFriendData data = new InviteFriendData();
        try {
            data.PortraitUrl = Tools.getStringFromJason(jo, "PortraitUrl");
            data.FriendId = Tools.getStringFromJason(jo, "FriendId");
            data.FriendName = Tools.getStringFromJason(jo, "FriendName");
            // State is kept as a string here, whereas FriendData and SearchUserData read it as an
            // int.
            data.State = Tools.getStringFromJason(jo, "State");
            data.Source = Tools.getStringFromJason(jo, "Source");
            data.FromAppId = Tools.getStringFromJason(jo, "FromAppId");
            data.Sex = jo.getInt("Sex");
            data.CreateTime = Tools.getStringFromJason(jo, "CreateTime");
            data.SourceName = Tools.getStringFromJason(jo, "SourceName");
            data.InviteInfo = Tools.getStringFromJason(jo, "InviteInfo");
            data.PortraitStatus = jo.getInt("PortraitStatus");
            data.FromAppName = Tools.getStringFromJason(jo, "FromAppName");
            // The server's ThroughData is stored as ExtInfo.
            data.ExtInfo = Tools.getStringFromJason(jo, "ThroughData");
            // Converted invites always start as unread.
            data.isRead = 0;
            data.TimeSpan = Tools.getStringFromJason(jo, "TimeSpan");
            // Same staleness rule as the add-friend command handler. A stored TimeSpan strictly
            // greater than the incoming one replaces the result with null, e.g. stored 300 against
            // incoming 250, while equal values keep the new struct. Only JSONException is caught
            // here, so a non-numeric TimeSpan throws NumberFormatException to the caller.
            InviteFriendData localinviteFriendData = GlobalDataOperator.getInviteFriendData(data.FriendId);
            String localtimeSpan = localinviteFriendData==null ? null : localinviteFriendData.TimeSpan;
            if (localtimeSpan != null) {
                long timeSpanLocal = Long.parseLong(localtimeSpan);
                long timeSpan = Long.parseLong(data.TimeSpan);
                if (timeSpanLocal > timeSpan)
                    data = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static FriendData toFriendData(JSONObject jo) {
        FriendData fd = new FriendData();
        try {
            fd.PortraitUrl = Tools.getStringFromJason(jo, "PortraitUrl");
            fd.FriendId = Tools.getStringFromJason(jo, "FriendId");
            fd.FriendName = Tools.getStringFromJason(jo, "FriendName");
            fd.Remark = Tools.getStringFromJason(jo, "Remark");
            fd.Source = Tools.getStringFromJason(jo, "Source");
            fd.FromAppId = Tools.getStringFromJason(jo, "FromAppId");
            fd.Sex = jo.getInt("Sex");
            fd.OnAppName = Tools.getStringFromJason(jo, "OnAppName");
            fd.SourceName = Tools.getStringFromJason(jo, "SourceName");
            fd.AddState = jo.getBoolean("AddState");
            fd.State = jo.getInt("State");
            fd.PortraitStatus = jo.getInt("PortraitStatus");
            // The server's DeleteState becomes isDeleted, so friend lists built this way can
            // include friends marked as removed.
            fd.isDeleted = jo.getBoolean("DeleteState");
            fd.FromAppName = Tools.getStringFromJason(jo, "FromAppName");
            fd.GameCode = Tools.getStringFromJason(jo, "GameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fd;
    }

    public static RecentlyGameData toRecentlyGameData(JSONObject jo) {
        RecentlyGameData rgd = new RecentlyGameData();
        try {
            // GID, Win, Loss, Standoff, Score, Deposit and GType are strict ints, so the first
            // missing one stops filling all later fields, TreasureLevel included.
            rgd.GID = jo.getInt("GID");
            rgd.Gcode = Tools.getStringFromJason(jo, "Gcode");
            rgd.GName = Tools.getStringFromJason(jo, "GName");
            rgd.Win = jo.getInt("Win");
            rgd.Loss = jo.getInt("Loss");
            rgd.Standoff = jo.getInt("Standoff");
            rgd.Lname = Tools.getStringFromJason(jo, "Lname");
            rgd.Score = jo.getInt("Score");
            rgd.Deposit = jo.getInt("Deposit");
            rgd.GType = jo.getInt("GType");
            rgd.TreasureLevel = Tools.getStringFromJason(jo, "TreasureLevel");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rgd;
    }
}
