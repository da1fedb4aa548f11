package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's options (not its code). The stand-in client sends no acks
 * and has no invitations, so the options are only kept.
 */
public class EMOptions {
	private boolean acceptInvitationAlways;
	private boolean requireAck;
	private boolean requireDeliveryAck;
	private boolean autoAcceptGroupInvitation;
	private boolean requireServerAck;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setRequireAck(boolean value) {
		requireAck = value;
	}

	public void setRequireDeliveryAck(boolean value) {
		requireDeliveryAck = value;
	}

	public void setAutoAcceptGroupInvitation(boolean value) {
		autoAcceptGroupInvitation = value;
	}

	public void setRequireServerAck(boolean value) {
		requireServerAck = value;
	}
}
