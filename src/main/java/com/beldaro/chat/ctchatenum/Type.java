/*
 * Content kinds of a message; FirstMessageOperator rebuilds only IMAGE, VOICE and TXT from stored
 * rows.
 */
package com.beldaro.chat.ctchatenum;

public enum Type {
	TXT, VOICE, IMAGE, FILE, LOCATION, CMD, VIDEO
}
