package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's options (not its code). The stand-in client sends no acks
 * and has no invitations, so the options change nothing.
 */
public class EMOptions {
	/**
	 * These setters ignore their value, unlike the SDK's EMOptions, which keeps each option.
	 */
	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setRequireAck(boolean value) {
	}

	public void setRequireDeliveryAck(boolean value) {
	}

	public void setAutoAcceptGroupInvitation(boolean value) {
	}

	public void setRequireServerAck(boolean value) {
	}
}
