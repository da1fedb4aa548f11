/*
 * Distinguishes an emotion text message from a plain one.
 */
package com.ct108.tcysdk;

/**
 * 文本消息的类型：表情或普通文本
 */
public enum TcysdkChatType
{
    EMOTION, TXT
}
