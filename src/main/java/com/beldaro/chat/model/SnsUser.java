package com.beldaro.chat.model;

/**
 * The chat account and password that the server gives a user (GetAccount).
 */
public class SnsUser {

	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	private String account;
	private String password;

	public SnsUser(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
