package com.hyphenate.exceptions;

/** Stand-in for the Hyphenate chat SDK (not its code): a failed call. */
public class HyphenateException extends Exception {
	public HyphenateException(String description) {
		super(description);
	}
}
