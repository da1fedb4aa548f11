package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;

import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.plugin.callback.OrderCreateCallback;

import java.util.Hashtable;

/**
 * Stand-in for the platform's plugin framework (com.ct108.plugin), which creates a channel's plugin
 * and calls it for the game's sign-in, payment and account screens: the base class of such a
 * plugin, with the members that TcySdkPlugin overrides and calls.
 */
public abstract class PluginProtocol {

	/** Real-name registration's answer; the framework hands it to the plugin. */
	public interface RealNameRegisterCallback {
	}

	/** Anti-addiction query's answer; the framework hands it to the plugin. */
	public interface AntiQueryCallback {
	}

	/** What the framework knows of the game: its id and the extra information for sign-in. */
	protected PluginContext pluginContext = new PluginContext();

	public abstract void InitInActivity(Context applicationcontext, ConfigInfo configinfo);

	public abstract void InitInApplication(Context applicationcontext);

	public abstract void InitInStartActivity(Activity context, ConfigInfo configinfo);

	public abstract String getUserId();

	public abstract String getUserName();

	public abstract boolean isLogined();

	public abstract void login();

	public abstract void logout();

	public abstract void accountSwitch();

	public abstract void silentLogin();

	public abstract void destroy();

	public abstract String getSessionID();

	public abstract boolean isMusicEnabled();

	public abstract void OnPayOrder(Hashtable<String, String> params);

	public abstract void enterPlatform();

	public abstract void modifyName();

	public abstract void modifyPassword();

	public abstract void bindunbindPhone();

	public abstract void unbindPhone();

	public abstract void modifySex();

	public abstract void moreGame();

	public abstract void realNameRegister(RealNameRegisterCallback callback);

	public abstract void antiAddictionQuery(AntiQueryCallback callback);

	public abstract void waitingForExit(LogoutCallback callback);

	public abstract void openMobileLogin();

	public abstract void modifyMobileLogin();

	public abstract void verifybindLogin();

	public abstract boolean isAccountInfoCompleted();

	public abstract void completeAccountInfo();

	/**
	 * The framework's payment: the order it would create on the game's server is not rebuilt, so
	 * the parameters go straight to the plugin's own payment.
	 */
	public void startPay(Hashtable<String, String> parameters, OrderCreateCallback orderCreateCallback) {
		OnPayOrder(parameters);
	}
}
