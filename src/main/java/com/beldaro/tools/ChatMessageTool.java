/*
 * Message conversion wraps each client message in an EaseMobChatMessage and unwraps it again by
 * cast. Body conversion builds and reads image and voice bodies through the wrap and unwrap
 * helpers. Any reflection failure surfaces as IllegalStateException.
 */
package com.beldaro.tools;

import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.easemobchat.EaseMobChatMessage;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the chat client's messages and bodies and the layer's. The image and voice
 * bodies keep their client body in a private field with private accessors, reached here by
 * reflection.
 */
public class ChatMessageTool {

	/**
	 * A null list yields an empty list; null elements become null entries, so positions are kept.
	 */
	public static List<ChatMessage> emMessagesTochatMessages(List<EMMessage> emMessages) {
		ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		if (emMessages != null) {
			for (EMMessage emMessage : emMessages) {
				chatMessages.add(createChatMessage(emMessage));
			}
		}
		return chatMessages;
	}

	/**
	 * A null client message gives null, not an empty wrapper.
	 */
	public static ChatMessage createChatMessage(EMMessage emMessage) {
		if (emMessage == null) {
			return null;
		}
		EaseMobChatMessage chatMessage = new EaseMobChatMessage();
		chatMessage.setEmMessage(emMessage);
		return chatMessage;
	}

	/**
	 * Throws ClassCastException for any ChatMessage that is not an EaseMobChatMessage.
	 */
	public static EMMessage getEMMsgFromChatMsg(ChatMessage chatMessage) {
		return ((EaseMobChatMessage) chatMessage).getEmMessage();
	}

	public static ChatMessageBody createChatImageMessageBody(EMImageMessageBody emBody) {
		return wrap(ChatImageMessageBody.class, "setEmImageMessageBody", EMImageMessageBody.class, emBody);
	}

	public static ChatVoiceMessageBody createChatVoiceMessageBody(EMVoiceMessageBody emBody) {
		return wrap(ChatVoiceMessageBody.class, "setEmVoiceMessageBody", EMVoiceMessageBody.class, emBody);
	}

	public static EMVoiceMessageBody getEMVoiceBodyFromChatVoiceBody(ChatVoiceMessageBody body) {
		return (EMVoiceMessageBody) unwrap(body, "getEmVoiceMessageBody");
	}

	public static EMMessageBody getEMImageBodyFromChatImageBody(ChatImageMessageBody body) {
		return (EMMessageBody) unwrap(body, "getEmImageMessageBody");
	}

	/**
	 * getDeclaredConstructor and getDeclaredMethod see only members declared on bodyClass itself.
	 * Renaming the setter or changing its parameter type therefore breaks this at run time, not at
	 * compile time.
	 */
	private static <T> T wrap(Class<T> bodyClass, String setter, Class<?> emClass, Object emBody) {
		try {
			Constructor<T> constructor = bodyClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			T body = constructor.newInstance();
			Method method = bodyClass.getDeclaredMethod(setter, emClass);
			method.setAccessible(true);
			method.invoke(body, emBody);
			return body;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Looks the getter up on the runtime class, so a subclass that does not declare it itself
	 * fails with IllegalStateException.
	 */
	private static Object unwrap(Object body, String getter) {
		try {
			Method method = body.getClass().getDeclaredMethod(getter);
			method.setAccessible(true);
			return method.invoke(body);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
