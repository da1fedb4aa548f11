/*
 * Static helpers shared by the SDK's screens and chat lists: resource ids looked up by name
 * through reflection, dialog creation, dp/px conversion, great-circle distance, bitmap scaling,
 * JSON and path checks. The friend sort runs comparator through sortFriendList, which puts higher
 * State first, then names starting with a letter or Chinese character, then orders by lower-cased
 * spelling through wordComparator. The conversation helpers filter and sort BeldaRoConversation
 * lists in place. hasNewMessage relies on that filtering, so it also removes entries from the list
 * it reads. Fullscreen, orientation and text-length decisions read the top context held by the
 * Tcysdk singleton.
 */
package com.ct108.tcysdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.sns.SnsBase;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DefaultLocale lint is suppressed because comparator and isImage call toLowerCase and
 * toUpperCase without a Locale.
 */
@SuppressLint("DefaultLocale")
public class Tools extends ViewOperator
{
    /**
     * Return values used by wordComparator: LOW means the first string sorts after the second, HIGH
     * means it sorts before.
     */
    private static final int LOW = 1;
    private static final int EQ = 0;
    private static final int HIGH = -1;
    /**
     * Equatorial Earth radius in metres, so GetDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Linear scan that returns the index of the first element equal to key, or -1 when none is. A
     * null element throws NullPointerException, because equals is called on the element. For
     * example, emotion_String with "[白眼]" gives 1.
     */
    public static int getIndexfromArray(Object[] array, Object key)
    {
        int value = -1;
        for (int i = 0; i < array.length; i++)
        {
            if (array[i].equals(key))
            {
                value = i;
                break;
            }
        }
        return value;
    }

    /**
     * Reads a static int field from the generated R inner class of the host app's package, taken
     * from context. For example, ("style", "TcysdkDialogTheme") reads
     * packageName.R$style.TcysdkDialogTheme. Any failure, such as a missing class or field, is
     * printed and 0 is returned, so callers receive 0 rather than an exception.
     */
    public static int getIdByName(Context context, String className, String name)
    {
        Class<?> r = null;
        int id = 0;
        try
        {
            String packageName = context.getPackageName();
            r = Class.forName(packageName + ".R$" + className);

            if (r != null)
            {
                // The field is static, so the object passed to getInt is ignored.
                id = r.getField(name).getInt(r);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    public static Dialog createAlertDialog(Context context, View view)
    {
        return createAlertDialog(context, view, false);
    }

    /**
     * A loading dialog keeps its theme size and cannot be dismissed with Back. Any other dialog
     * gets a full-size window with no decor padding and copies the top activity's fullscreen
     * state. Neither kind closes on a touch outside.
     */
    public static Dialog createAlertDialog(Context context, View view, boolean isloadingdialog)
    {
        int resStyle = getIdByName(context, "style", "TcysdkDialogTheme");
        Dialog dialog = new Dialog(context, resStyle);

        // set up dialog
        if (!isloadingdialog)
        {
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            // getIsFullScreen returns true when there is no top context, so the dialog is made
            // fullscreen in that case too.
            if (Tools.getIsFullScreen(Tcysdk.getInstance().getTopContext()))
            {
                win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else
        {
            dialog.setCancelable(false);

        }

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * dip -> px
     * 
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up for positive values. For example, 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * px -> dip
     * 
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction. For example, 100 px at density 3 gives 33.33 +
        // 0.5, which truncates to 33 dip.
        return (int) (pxValue / scale + 0.5f);
    }

    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * 根据经纬度计算距离
     * 
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return 单位:米
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        // Haversine central angle in radians: 2·asin(√(sin²(Δlat/2) + cos lat1·cos
        // lat2·sin²(Δlng/2))).
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));

        // For example, one degree of latitude along a meridian is an angle of about 0.0174533 rad,
        // which gives about 111319.49 m.
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places of a metre.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 获取当前页面是否全屏
     * 
     * @return
     */
    public static boolean getIsFullScreen(Context context)
    {
        // A non-null context must be an Activity, or the cast throws ClassCastException. A null
        // context counts as fullscreen.
        if (context != null)
        {
            Activity activity = (Activity) context;
            int val = activity.getWindow().getAttributes().flags;
            if ((val & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
            {
                return true;
            }
        } else
        {
            return true;
        }
        return false;
    }

    /**
     * 好友排序
     * 
     * @param d1
     * @param d2
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static int comparator(FriendData d1, FriendData d2)
    {
        // 取昵称/备注名....
        String remark1 = "", remark2 = "";
        // The display name is the remark unless isStringEmpty rejects it, in which case the friend
        // name is used.
        remark1 = isStringEmpty(d1.Remark) ? d1.FriendName : d1.Remark;
        remark2 = isStringEmpty(d2.Remark) ? d2.FriendName : d2.Remark;

        // 取拼音
        String friendspellstr1 = GetFirstWord.getSpell(remark1, false).toLowerCase();
        // The spellings are lower-cased so letter case does not affect the final comparison.
        String friendspellstr2 = GetFirstWord.getSpell(remark2, false).toLowerCase();

        if ((d1.State - d2.State) != 0)
        {
            // Descending by State: d2 - d1 is negative when d1 has the higher State, so d1 sorts
            // first.
            return d2.State - d1.State;
        }
        else if (isFirstWordSpecial(remark1) && !isFirstWordSpecial(remark2))
        {
            // A name whose first character is neither Chinese nor a word character, as TestString
            // judges them, sorts after a name that starts normally. When both or neither are
            // special, the spellings decide.
            return 1;
        }
        else if (isFirstWordSpecial(remark2) && !isFirstWordSpecial(remark1))
        {
            return -1;
        }
        else
        {
            return wordComparator(friendspellstr1, friendspellstr2);
        }
    }

    /**
     * 逐一比较两个字符串各个字符的大小
     * 
     * @param friendspellstr1
     * @param friendspellstr2
     * @return
     */
    private static int wordComparator(String friendspellstr1, String friendspellstr2)
    {
        // The preset result makes the shorter string sort first when every shared position is
        // equal. For example, "ab" against "abc" scans two equal characters and returns HIGH (-1).
        int index = 0, length = 0, result = 0;;
        if (friendspellstr1.length() < friendspellstr2.length())
        {
            length = friendspellstr1.length();
            result = HIGH;
        }
        else if (friendspellstr1.length() > friendspellstr2.length())
        {
            length = friendspellstr2.length();
            result = LOW;
        }
        else
        {
            length = friendspellstr2.length();
            result = EQ;
        }
        for (index = 0; index < length; index++)
        {
            String str1 = friendspellstr1.substring(index, index + 1);
            String str2 = friendspellstr2.substring(index, index + 1);
            // A pair of digits returns the difference of their values, and any other pair compares
            // char codes. Because the comparison goes one character at a time, "a2" against "a10"
            // returns 2 - 1 = 1, so "a2" sorts after "a10".
            if (TestString.isNumeric(str1) && TestString.isNumeric(str2))
            {
                if (Integer.parseInt(str1) != Integer.parseInt(str2))
                {
                    return Integer.parseInt(str1) - Integer.parseInt(str2);
                }
            }
            else
            {
                if (str1.charAt(0) > str2.charAt(0))
                {
                    return LOW;
                }
                else if (str1.charAt(0) < str2.charAt(0))
                {
                    return HIGH;
                }
            }
        }
        if (index != length)
        {
            result = EQ;
        }
        return result;
    }

    /**
     * 首字符是否是特殊字符（既不是字母也不是中文）
     * 
     * @param word
     * @return
     */
    private static boolean isFirstWordSpecial(String word)
    {
        // An empty word throws StringIndexOutOfBoundsException here.
        String stroffirst = word.substring(0, 1);
        return !(TestString.isChinese(stroffirst) || TestString.isWord(stroffirst));// 特殊字符-排到后方
    }

    /**
     * 好友列表排序
     * 
     * @param list
     */
    public static void sortFriendList(ArrayList<FriendData> list)
    {
        // A null list is ignored.
        if (list != null)
        {
            Comparator<FriendData> comparator = new Comparator<FriendData>()
            {
                public int compare(FriendData d1, FriendData d2)
                {
                    return comparator(d1, d2);
                }
            };
            try
            {
                // Any exception raised while sorting, such as from an empty name in
                // isFirstWordSpecial, is printed and not propagated.
                Collections.sort(list, comparator);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static boolean isStringEmpty(String string)
    {
        // The four-character text "null" counts as empty, as do null and "". A string of spaces
        // does not.
        if (string == null || string.equals("") || string.equals("null"))
            return true;
        else
            return false;
    }

    /**
     * 判断sdcard是否挂载
     * 
     * @return
     */
    public static boolean isExitsSdcard()
    {
        // Only a read-write mount returns true; MEDIA_MOUNTED_READ_ONLY returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 图片高宽缩放到160像素
     * 
     * @param bigbitmap
     * @return
     */
    public static Bitmap zoomImageToSmallSize(Bitmap bigbitmap)
    {
        float width = bigbitmap.getWidth();
        float height = bigbitmap.getHeight();
        Matrix matrix = new Matrix();
        float scalewidth = ((float) 160) / width;
        float scaleheight = ((float) 160) / height;
        // The larger ratio is used, so the shorter side ends at 160 px and the longer side stays
        // at least 160. For example, 800x400 gives max(0.2, 0.4) = 0.4, so 320x160. Images smaller
        // than that are enlarged: 80x80 becomes 160x160.
        float scale = scalewidth > scaleheight ? scalewidth : scaleheight;
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bigbitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 图片宽高缩放到手机屏幕大小
     * 
     * @param bigbitmap
     * @return
     */
    public static Bitmap zoomImageToScreenSize(Activity activity, Bitmap bigbitmap)
    {

        float width = bigbitmap.getWidth();
        float height = bigbitmap.getHeight();

        // 取得想要缩放的matrix参数
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the current display in the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        float scalewidth = ((float) screenWidth) / width;
        float scaleheight = ((float) screenHeigh) / height;
        Matrix matrix = new Matrix();
        // Uses the larger ratio, so the result covers the screen on both axes and may be larger on
        // one of them. An exception from createBitmap leaves the result null.
        float scale = scalewidth > scaleheight ? scalewidth : scaleheight;
        matrix.postScale(scale, scale);
        Bitmap bitmap = null;
        try
        {
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bigbitmap, 0, 0, (int) width, (int) height, matrix, true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * conversation排序
     */
    public static void sortConversationByLastChatTime(List<BeldaRoConversation> conversationlist)
    {
        if (conversationlist != null && conversationlist.size() >= 0)
        {
            // Sorts the list in place with the most recent last message first.
            Collections.sort(conversationlist, new Comparator<BeldaRoConversation>()
            {
                @Override
                public int compare(BeldaRoConversation c1, BeldaRoConversation c2)
                {
                    return compareConversation(c1, c2);
                }

                private int compareConversation(BeldaRoConversation c1, BeldaRoConversation c2)
                {
                    // Each conversation needs at least one message. An empty message list makes
                    // get(-1) throw, and nothing here catches it.
                    ChatMessage c1LastMessage = c1.getMessages().get(c1.getMessages().size() - 1);
                    ChatMessage c2LastMessage = c2.getMessages().get(c2.getMessages().size() - 1);
                    long c1time = c1LastMessage.getMsgTime();
                    long c2time = c2LastMessage.getMsgTime();
                    // Compares explicitly instead of subtracting, so large time differences cannot
                    // overflow when narrowed to int.
                    return (c1time == c2time) ? 0 : ((c1time > c2time) ? -1 : 1);
                }
            });
        }
    }

    /**
     * 当前是否是横屏
     * 
     * @return
     */
    public static boolean isLandScape()
    {
        Context context = Tcysdk.getInstance().getTopContext();
        // With no top context, the screen is treated as landscape.
        if (context == null)
            return true;
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向

        // Portrait and undefined orientations both return false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 字符串过长处理，横屏截取30个文字，竖屏截取10个文字,超过部分变成“...”
     * 
     * @param text
     * @return
     */
    public static String subStringText(String text)
    {
        int maxlength = 10;
        if (Tools.isLandScape())
        {
            maxlength = 30;
        }
        // For example, in portrait a 12-character text becomes its first 10 characters plus "...",
        // 13 in all. A null text throws NullPointerException.
        if (text.length() > maxlength)
        {
            return text.substring(0, maxlength) + "...";
        }
        return text;
    }

    /**
     * 从传入的会话列表中去掉admin会话、聊天室会话、非好友会话和空会话
     * 
     * @param conversations
     * @return
     */
    public static List<BeldaRoConversation> deleteIsNotFriendConversation(List<BeldaRoConversation> conversations)
    {
        // Passes whichlist 1, so admin conversations are removed as well.
        return deleteIsNotFriendConversation(conversations, 1);
    }

    /**
     * 从传入的会话列表中去掉admin会话、聊天室会话、非好友会话和空会话
     * 
     * @param conversations
     * @param whichlist
     *            为0时保留admin会话，否则去除
     * @return
     */
    public static List<BeldaRoConversation> deleteIsNotFriendConversation(List<BeldaRoConversation> conversations,
            int whichlist)
    {
        // Removes entries from the given list in place and returns that same list object.
        if (conversations == null)
        {
            return null;
        }
        List<BeldaRoConversation> deletelist = new ArrayList<BeldaRoConversation>();
        if (deletelist == null)
        {
            return null;
        }
        for (int i = 0; i < conversations.size(); i++)
        {
            try
            {
                // With whichlist 0, an admin conversation is kept and also skips the
                // empty-conversation check below.
                if (TypeAnalysisHelper.isAdmainConversation(conversations.get(i)) && (whichlist == 0))
                {
                    continue;
                }
                if (TypeAnalysisHelper.isAdmainConversation(conversations.get(i)))
                {
                    deletelist.add(conversations.get(i));
                    // These continue statements skip the message-count check, so an empty admin or
                    // chat-room conversation is dropped from the list without deleteConversation
                    // being called.
                    continue;
                }
                if (conversations.get(i).getType() == ConversationType.ChatRoom) // 聊天室会话
                {
                    deletelist.add(conversations.get(i));
                    continue;
                }
                // The conversation name must parse as an int user id. A NumberFormatException
                // lands in the catch block, which also drops the conversation.
                int userid = Integer.parseInt(conversations.get(i).getConversationName());
                if (!Tcysdk.getInstance().isFriend(userid))
                {
                    deletelist.add(conversations.get(i));
                }
            } catch (Exception e)
            {
                //会话名无法解析为用户id时也去除
                deletelist.add(conversations.get(i));
                LogTcy.LogE("deleteIsNotFriendConversation", e);
            }
            // Only conversations that reach this point are checked. One with no messages is
            // deleted through deleteConversation and queued, possibly a second time after a
            // non-friend entry, which the removal loop tolerates.
            if (conversations.get(i).getMsgCount() <= 0l)
            {
                conversations.get(i).deleteConversation();
                deletelist.add(conversations.get(i));
            }
        }
        // Removal is deferred so the indices in the first loop stay valid. remove(Object) drops
        // the first matching entry, and a repeated entry just finds nothing more to remove.
        for (int i = 0; i < deletelist.size(); i++)
        {
            conversations.remove(deletelist.get(i));
        }

        return conversations;
    }

    /**
     * 判断是否有新消息，true是代表有新消息，否则是没有新消息
     * 
     * @return
     */
    public static boolean hasNewMessage()
    {
        List<BeldaRoConversation> list = SnsBase.getInstance().getAllConversation();
        // The filter also removes entries from, and may delete empty conversations in, the list
        // returned by getAllConversation.
        list = deleteIsNotFriendConversation(list);
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).getUnreadMsgCount() > 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取包名
     * 
     * @return
     */
    public static String getPackageName()
    {
        String packagename = null;

        // Uses the SDK context rather than the top context. The result is null when that context
        // is absent or getPackageName throws.
        Context context = Tcysdk.getInstance().getContext();
        if (context != null)
        {
            try
            {
                packagename = context.getPackageName();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return packagename;
    }

    /**
     * 解析json
     * @param jo
     * @param key
     * @return
     */
    public static String getStringFromJason(JSONObject jo, String key)
    {
        // A missing key, a JSON null, or a JSONException from getString all give "", so callers
        // never receive null. A null jo throws NullPointerException.
        String returnstring = "";
        if (!jo.has(key))
        {
            returnstring = "";
        }
        else if (jo.isNull(key))
        {
            returnstring = "";
        }
        else
        {
            try
            {
                returnstring = jo.getString(key);
            } catch (JSONException e)
            {
                e.printStackTrace();
                returnstring = "";
            }
        }
        return returnstring;
    }

    /**
     * 判断文件是不是图片
     * @param path
     * @return
     */
    public static boolean isImage(String path)
    {
        // The extension is taken from the last "." and upper-cased, so the check ignores case. For
        // example, "a/b.Jpg" gives ".JPG" and returns true. A path with no "." makes substring(-1)
        // throw StringIndexOutOfBoundsException.
        String filetype = path.substring(path.lastIndexOf(".")).toUpperCase();
        return filetype.equals(".PNG") || filetype.equals(".JPG") || filetype.equals(".JPEG") || filetype.equals(".BMP") || filetype.equals(".GIF") || filetype.equals(".WMF");
    }
    
 
    /**
     * 传入组是否为空
     *
     * @param list 传入List
     * @return 如果List为空或者Size()<=0 返回true，否则返回false
     */
    public static boolean isListEmpty(List list)
    {
    	// Returns true for null or size 0, otherwise false.
    	if(null == list || list.size() <= 0)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
}
