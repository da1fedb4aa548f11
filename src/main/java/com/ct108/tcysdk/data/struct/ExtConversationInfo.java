/*
 * Holds a type-id array and a conversation name, both set once in the constructor; the array
 * reference is stored and returned as is, so changes the caller makes to it show through
 * getTypeId.
 */
package com.ct108.tcysdk.data.struct;

/**
 * 自定义的系统消息会话：哪些TypeId的admin消息归入名为extConversationname的会话
 */
public class ExtConversationInfo {
	private int[] typeId;
	private String extConversationname;

	public ExtConversationInfo(int[] typeId, String extConversationname) {
		this.typeId = typeId;
		this.extConversationname = extConversationname;
	}

	public int[] getTypeId() {
		return typeId;
	}

	public String getExtConversationname() {
		return extConversationname;
	}
}
