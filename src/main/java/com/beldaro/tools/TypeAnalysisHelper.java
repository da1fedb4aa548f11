/*
 * Recognises admin messages and conversations by the exact string "admin". It also rebuilds a
 * received message as an unread text message, taking its type id and extra data from the message's
 * JSON attributes. A null return from the conversion means the attributes lacked a usable type id.
 */
package com.beldaro.tools;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.easemobchat.EaseMobChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAnalysisHelper {
	public static final String TCY_TYPE_ADMIN = "admin";
	public static final int TCY_TYPE_FLOWERS = 0;
	public static final String TCY_TYPE_EXTJSON_TYPEID = "TypeId";
	public static final String TCY_TYPE_EXTJSON_EXTDATA = "ExtData";
	
	// if the message is admin's message return true else return false
	public static boolean isAdmainMessage(ChatMessage message){
		// Exact, case-sensitive match on the sender.
		return message.getFrom().equals(TCY_TYPE_ADMIN);
	}
	
	// if the conversation is admin's conversation return true else return false
	public static boolean isAdmainConversation(BeldaRoConversation conversation){
		return conversation.getConversationName().equals(TCY_TYPE_ADMIN);
	}
	
	public static ChatMessage chatMessageToAdminMessage(ChatMessage chatMsg){
		ChatMessage message = new EaseMobChatMessage(false, Type.TXT);
		JSONObject extObject = chatMsg.getAttributes();
		
		try{
			if(extObject != null){
				// getInt throws JSONException when TypeId is absent or not numeric, which sends
				// control to the catch; optString does not throw when ExtData is absent. With null
				// attributes, the copy is still built, just without a type id.
				message.setTypeId(extObject.getInt(TCY_TYPE_EXTJSON_TYPEID));
				message.setAttributes(extObject.optString(TCY_TYPE_EXTJSON_EXTDATA));
			}
			message.setRead(false);
			message.setFrom(chatMsg.getFrom());
			message.setTo(chatMsg.getTo());
			message.setMessageBody(chatMsg.getMessageBody());
			message.setMsgId(chatMsg.getMsgId());
			message.setMsgTime(chatMsg.getMsgTime());
		}catch(JSONException e){
			e.printStackTrace();
			// Callers receive null instead of a partly filled message.
			message = null;
		}
		return message;
	}

}
