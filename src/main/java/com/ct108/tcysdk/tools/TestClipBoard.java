/*
 * Looks for a shared friend tag in the clipboard and offers to add that user. The ID and optional
 * name are parsed off the UI thread; the dialog is built on the main looper. The clipboard is
 * cleared as the dialog appears, so the same text is not offered twice.
 */
package com.ct108.tcysdk.tools;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;

/**
 * 剪贴板中有复制来的好友（"[tcysdk_friend]=用户ID,昵称"）时，弹框询问是否加为好友，
 * 弹出后清空剪贴板
 */
public class TestClipBoard {
    /**
     * The tag may appear anywhere in the copied text; the ID and name follow it.
     */
    public static final String TCY_TYPE_FRIEND_SENDSTRING = "[tcysdk_friend]=";
    private Context context;

    public TestClipBoard(Context context) {
        this.context = context;
    }

    public void showAddCopyFriend() {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Returns quietly when there is no clip or its first item has no text.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        // Only the first occurrence counts, and any text before it is ignored.
        int start = text.indexOf(TCY_TYPE_FRIEND_SENDSTRING);
        if (start < 0) {
            return;
        }
        // A limit of 2 keeps commas in the name. "[tcysdk_friend]=123,Li,Ming" yields the ID 123
        // and the name "Li,Ming".
        String[] friend = text.substring(start + TCY_TYPE_FRIEND_SENDSTRING.length()).split(",", 2);
        final int friendid;
        try {
            // An ID that is not a number ends the check with no dialog, and the clipboard is left
            // as it is.
            friendid = Integer.parseInt(friend[0].trim());
        } catch (NumberFormatException e) {
            return;
        }
        // Skips the user's own ID and existing friends.
        if (friendid == GlobalData.getInstance().getUserBasicInfo().getUserID() || Tcysdk.getInstance().isFriend(friendid)) {
            return;
        }
        // With no comma the name stays empty and only the ID is shown.
        final String friendname = friend.length > 1 ? friend[1].trim() : "";
        // The views and dialog are created on the main looper, so showAddCopyFriend can be called
        // from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the dialog shows, so the same text will not prompt again.
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                View view = ViewOperator.findLayoutByName(context, "tcy_add_copyfriend_dialog");
                final Dialog dialog = Tools.createAlertDialog(context, view);
                ((TextView) ViewOperator.findViewByName(view, "tv_friendname")).setText(friendname);
                ((TextView) ViewOperator.findViewByName(view, "tv_friendid")).setText("ID:" + friendid);
                ViewOperator.findViewByName(view, "btn_add_friend").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the add request starts; the note "复制好友"
                        // goes with the request.
                        dialog.dismiss();
                        Tcysdk.getInstance().addFriend(friendid, "复制好友");
                    }
                });
                ViewOperator.findViewByName(view, "btn_close").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
