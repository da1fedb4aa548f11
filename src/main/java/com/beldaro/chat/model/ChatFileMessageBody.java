package com.beldaro.chat.model;

/**
 * Base of the bodies that carry a file (image, voice): its name, local path, remote address and
 * the secret that fetches it.
 */
public abstract class ChatFileMessageBody extends ChatMessageBody {

	/**
	 * Each file body carries its file's name and both of its locations.
	 */
	public abstract String getFileName();

	public abstract void setFileName(String fileName);

	public abstract String getLocalUrl();

	public abstract void setLocalUrl(String localUrl);

	public abstract String getRemoteUrl();

	public abstract void setRemoteUrl(String remoteUrl);

	public abstract String getSecret();

	public abstract void setSecret(String secret);
}
