/*
 * Turns emotion names and tagged message strings into drawable or bitmap resources, and recognizes
 * and converts admin messages. Emotion resources are named "tcy_emotion_" plus an index into
 * emotion_String, looked up through Tools.getIdByName. Sent strings such as
 * TCY_TYPE_EMOTION_SENDSTRING plus a code carry the resource name after "=". getEmotionImage and
 * getMessageTcysdkChatType split on that "=". Admin traffic is recognized by the sender or
 * conversation name "admin", and chatMessageToAdminMessage rebuilds such a message from its
 * extension JSON.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ct108.tcysdk.TcysdkChatType;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类型解析：表情、admin消息等
 */
public class TypeAnalysisHelper
{
    /** 发送类型的字符串，普通类型为空 */
    public static final String TCY_TYPE_EMOTION = "[tcysdk_emotion]";
    /**
     * Tag that starts invite messages; TCY_TYPE_INVITE_SENDSTRING adds "=" before the invite data.
     */
    public static final String TCY_TYPE_INVITE = "[tcysdk_invite]";

    /** 发送邀请表情时的字符串格式，后面拼接邀请数据 */
    public static final String TCY_TYPE_INVITE_SENDSTRING = "[tcysdk_invite]" + "=";
    /** 发送emotion表情时的字符串格式，后面拼接emotion的code */
    public static final String TCY_TYPE_EMOTION_SENDSTRING = "[tcysdk_emotion]" + "=" + "tcy_emotion_";
    /** emotion 表情 拓展json的typeid */
    public static final String TCY_TYPE_EXTJSON_TYPEID = "TypeId";
    /** emotion EXTDATA */
    public static final String TCY_TYPE_EXTJSON_EXTDATA = "ExtData";
    /**
     * Compared with a message's sender in isAdmainMessage and with a conversation name in
     * isAdmainConversation.
     */
    public static final String TCY_TYPE_ADMIN = "admin";

    /** 正则式字符串 */
    public static final String MATCH_STR = "\\[[^(\\]|\\[)]+\\]";

    /** 表情名称列表，下标对应表情图片编号 */
    public static final String[] emotion_String =
    { "[疑问]", "[白眼]", "[色]", "[抽烟]", "[大哭]", "[吐舌]", "[流汗]", "[阴笑]", "[眨眼]", "[尴尬]", "[冷]", "[愤怒]", "[囧]", "[睡]", "[惊恐]", "[拍砖]", "[酷]", "[亲亲]", "[钱]", "[衰]", "[喷血]", "[呕吐]", "[微笑]", "[调皮]", "[晕]", "[可怜]", "[委屈]" };

    /**
     * The emotion name is mapped to its index and then to the resource "tcy_emotion_<index>". An
     * unknown name gives index -1 and id 0, getDrawable(0) throws, and the exception is printed
     * before null is returned.
     */
    public static Drawable getEmotionDrawable(Context context, String originString)
    {
        Drawable drawable = null;
        try
        {
            int index = Tools.getIndexfromArray(emotion_String, originString);
            String emotion_string = "tcy_emotion_" + index;
            int imageID = Tools.getIdByName(context, "drawable", emotion_string);
            drawable = context.getResources().getDrawable(imageID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return drawable;
    }
    
    /** 根据表情名称获取表情图片
     *  originString表情名称
     *  图片资源名格式:tcy_emotion_x
     */
    public static Bitmap getEmotionBitmap(Context context, String originString)
    {
        // Same name-to-resource lookup as getEmotionDrawable, but decoded into a Bitmap.
        // inSampleSize 1 decodes at full size, and a failed lookup or decode yields null.
        Bitmap bitmap = null;
        try
        {
            int index = Tools.getIndexfromArray(emotion_String, originString);
            String emotion_string = "tcy_emotion_" + index;
            int imageID = Tools.getIdByName(context, "drawable", emotion_string);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeResource(context.getResources(), imageID, options);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    private static Bitmap drawableToBitmap(Drawable drawable) // drawable
    // 转换成bitmap
    {
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // An opaque drawable uses RGB_565, which has no alpha and takes 2 bytes per pixel; any
        // other opacity keeps alpha with ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取drawable的颜色格式
        // A drawable with no intrinsic size reports -1, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas); // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * 根据字符串中"="后面的资源名获取表情图片
     * @param context
     * @param origin
     * @return
     */
    public static Drawable getEmotionImage(Context context, String origin)
    {
        Drawable drawable = null;
        try
        {
            // Takes the text between the first and second "=". For example,
            // "[tcysdk_emotion]=tcy_emotion_3" gives "tcy_emotion_3". Text without "=" throws
            // ArrayIndexOutOfBoundsException, which is caught, and null is returned.
            String code = origin.split("=")[1];
            int imageID = Tools.getIdByName(context, "drawable", code);
            drawable = context.getResources().getDrawable(imageID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 根据"="后面的资源名能否取到表情图片判断消息的类型
     * @param context
     * @param originString
     * @return
     */
    @Deprecated
    public static TcysdkChatType getMessageTcysdkChatType(Context context, String originString)
    {
        TcysdkChatType type = null;
        try
        {
            // Classifies the message as EMOTION only when the part after "=" names a drawable that
            // loads. Plain "hello" has no second part, and "a=b" resolves to id 0 so getDrawable
            // throws; both fall to TXT.
            String code = originString.split("=")[1];
            int imageID = Tools.getIdByName(context, "drawable", code);
            context.getResources().getDrawable(imageID);
            type = TcysdkChatType.EMOTION;
        } catch (Exception e)
        {
            type = TcysdkChatType.TXT;
            e.printStackTrace();
        }

        return type;
    }
    
    /**
     * 是否是admin消息
     * @param message
     * @return
     */
    public static boolean isAdmainMessage(ChatMessage message)
    {
        // A null sender throws NullPointerException.
        if (message.getFrom().equals(TCY_TYPE_ADMIN))
        {
            return true;
        }
        return false;
    }

    public static boolean isAdmainConversation(BeldaRoConversation conversation)
    {
        if (conversation.getConversationName().equals(TCY_TYPE_ADMIN))
        {
            return true;
        }
        return false;
    }

    /**
     * 聊天消息转换成admin的消息
     * @param message
     * @return
     */
    public static ChatMessage chatMessageToAdminMessage(ChatMessage message)
    {
        // The new message is always a TXT message marked unread, with sender, recipient, body, id
        // and time copied over.
        ChatMessage adminMessage = ChatMessage.getInstance(false, Type.TXT);
        JSONObject extObject = message.getAttributes();
        try
        {
            // TypeId is required as an int; if it is missing or not numeric, a JSONException makes
            // the method return null.
            adminMessage.setTypeId(extObject.getInt(TCY_TYPE_EXTJSON_TYPEID));
            // ExtData is optional; optString yields "" when it is absent.
            adminMessage.setAttributes(extObject.optString(TCY_TYPE_EXTJSON_EXTDATA));
            adminMessage.setRead(false);
            adminMessage.setFrom(message.getFrom());
            adminMessage.setTo(message.getTo());
            adminMessage.setMessageBody(message.getMessageBody());
            adminMessage.setMsgId(message.getMsgId());
            adminMessage.setMsgTime(message.getMsgTime());
        } catch (JSONException e)
        {
            e.printStackTrace();
            adminMessage = null;
        }
        return adminMessage;
    }
}
