/*
 * Shows a user's portrait in an ImageView. A sex-specific default image is set as the background
 * and dimmed when the user is offline. A remote image is loaded over it only if the URL and audit
 * status allow. showMyPortrait feeds the signed-in user's data into showPortrait as an audited,
 * online portrait.
 */
package com.ct108.tcysdk.tools;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ImageView;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.ctimageloader.CtImageLoader;

public class PortraitHelper {
    /**
     * Size string passed to the image loader for every portrait.
     */
    private static String DEFAULTSIZE = "100-100";
    public static void showMyPortrait(ImageView imageview) {
        String userid = "" + GlobalData.getInstance().getUserBasicInfo().getUserID();
        int sex = GlobalData.getInstance().getUserBasicInfo().getSex();
        // With no stored portrait data the URL is null, so only the default image is shown.
        String portraiturl = GlobalData.getInstance().getMyPortraitData()==null?null : GlobalData.getInstance().getMyPortraitData().portraiturl;
        showPortrait(imageview, userid, sex, portraiturl, PortraitData.STATUS_AUDINGSUCCEED, FriendData.STATE_ONLINE);
    }
    @SuppressLint("NewApi")
    public static void showPortrait(ImageView imageview, String userid, int sex, String portraiturl, int poststatus, int state) {
        // The default drawable is found by name; for example, sex 1 gives tcy_head_1.
        int drawableid = Tools.getIdByName(Tcysdk.getInstance().getTopContext(), "drawable", "tcy_head_" + sex);
        imageview.setBackgroundDrawable(Tcysdk.getInstance().getTopContext().getResources().getDrawable(drawableid));
        // A portrait that an earlier user left in this view is cleared, so the default shows.
        imageview.setImageDrawable(null);
        // View alpha needs API 11 or higher; on older devices offline users are not dimmed.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && state==FriendData.STATE_OFFLINE){
            imageview.setAlpha(0.5f);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            imageview.setAlpha(1f);
        }
        // An empty URL or the literal text "null" counts as no portrait.
        if (portraiturl != null && !portraiturl.equals("") && !portraiturl.equals("null")) {
            if (poststatus == PortraitData.STATUS_AUDINGFAILED) {
                return;
            } else if (GlobalData.getInstance().PendingAuditShow == PortraitData.PEDINGAUDITHIDE && poststatus != PortraitData.STATUS_AUDINGSUCCEED) {
                return;
            }
            CtImageLoader.getInstance().loadImage(userid, portraiturl, DEFAULTSIZE, imageview);
        }
    }

}
