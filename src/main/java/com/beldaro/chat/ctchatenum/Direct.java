/*
 * Whether a message was received or sent; FirstMessageOperator stores SEND as 1 and anything else
 * as 0.
 */
package com.beldaro.chat.ctchatenum;

public enum Direct {
	RECEIVE, SEND
}
