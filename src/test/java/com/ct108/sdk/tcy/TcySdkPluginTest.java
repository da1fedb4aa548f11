/*
 * Calls TcySdkPlugin's entry points as the plugin framework would and observes the effects through
 * fields of the classes the plugin calls. Ct108UserSdk.lastCall names the last sign-in screen or
 * call, Ct108PaySdk.context and Ct108UserSdk.callback show initialisation, and
 * TcyListenerWrapper's results list collects every reported outcome in order. setUp clears user
 * data and results and installs a fresh Activity as the top context. The signed-in identity, the
 * music setting and account completion are read from standin.* system properties, which tests set
 * and tearDown clears. Timed and dialog behaviour advances only when a test idles the main looper.
 */
package com.ct108.sdk.tcy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.pay.Ct108PaySdk;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Hashtable;
import java.util.List;

/** TcySdkPlugin as the plugin framework calls it, over the stand-in sign-in and billing. */
@RunWith(RobolectricTestRunner.class)
public class TcySdkPluginTest {
	private final TcySdkPlugin plugin = new TcySdkPlugin();
	/**
	 * The wrapper is a shared instance, so this list carries over between tests and must be
	 * cleared in setUp.
	 */
	private final List<TcyListenerWrapper.Result> results = TcyListenerWrapper.getInstance().results;
	private Activity activity;

	@Before
	public void setUp() {
		UserData.getInstance().clear();
		results.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		TcyPluginWrapper.setTopContext(activity);
	}

	@After
	public void tearDown() {
		for (String key : new String[] { "user.id", "user.name", "music.enabled", "user.account.completed" }) {
			System.clearProperty("standin." + key);
		}
	}

	@Test
	public void initialisesAndSwitchesToTheGameActivityAfter100ms() {
		Application application = RuntimeEnvironment.getApplication();
		plugin.InitInApplication(application);
		assertSame(application, Ct108PaySdk.context);
		// Nulled first so that the following assertion proves InitInActivity set the callback, not
		// an earlier test.
		Ct108UserSdk.callback = null;
		plugin.InitInActivity(activity, new ConfigInfo());
		assertTrue(Ct108UserSdk.callback != null);
		assertSame(activity, Ct108PaySdk.context);

		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		plugin.InitInStartActivity(start, new ConfigInfo());
		// At 99 ms nothing has started and the start activity is still open; one more millisecond
		// reaches 100 ms, when the game activity starts and the start activity finishes.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(99));
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(start.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent game = shadowOf(start).getNextStartedActivity();
		assertEquals("org.cocos2dx.cpp.AppActivity", game.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void loginSignsInAndSilentLoginAndAccountSwitchReachTheSignIn() {
		// With no properties set, login yields user 1001 named alice, and the session id equals
		// the user id.
		assertFalse(plugin.isLogined());
		plugin.login();
		assertEquals("AutoLogin 2001", Ct108UserSdk.lastCall);
		assertTrue(plugin.isLogined());
		assertEquals("1001", plugin.getUserId());
		assertEquals("alice", plugin.getUserName());
		assertEquals("1001", plugin.getSessionID());

		// Set before accountSwitch so the new sign-in picks up the other identity.
		System.setProperty("standin.user.id", "1002");
		System.setProperty("standin.user.name", "bob");
		plugin.accountSwitch();
		assertEquals("ShowLoginDialog 2001", Ct108UserSdk.lastCall);
		assertEquals("1002", plugin.getUserId());
		assertEquals("bob", plugin.getUserName());
		plugin.silentLogin();
		assertEquals("silentLogin 2001", Ct108UserSdk.lastCall);
	}

	@Test
	public void aUserWithoutNameCountsAsLoggedOut() {
		// An empty name leaves a user id in place, but isLogined is false and payment is refused
		// with the same code 11 as before login.
		System.setProperty("standin.user.name", "");
		plugin.login();
		assertEquals("1001", plugin.getUserId());
		assertFalse(plugin.isLogined());
		plugin.OnPayOrder(order());
		assertEquals(11, results.get(0).code);
	}

	@Test
	public void payOrderReportsEachOutcome() {
		plugin.OnPayOrder(null); // the login check comes first
		plugin.OnPayOrder(order());
		plugin.login();
		plugin.OnPayOrder(null);
		plugin.OnPayOrder(order());
		Ct108PaySdk.answerNext(0);
		plugin.OnPayOrder(order());
		Ct108PaySdk.answerNext(-4);
		plugin.OnPayOrder(order());
		plugin.OnPayOrder(order()); // a set answer holds for one payment only

		// Traced in call order: two calls before login give 11; after login a null order gives 10,
		// a plain order gives 9, answer 0 gives 8, answer -4 gives 12, and the next plain order is
		// back to 9.
		int[] codes = { 11, 11, 10, 9, 8, 12, 9 };
		assertEquals(codes.length, results.size());
		for (int i = 0; i < codes.length; i++) {
			assertEquals("result " + i, codes[i], results.get(i).code);
		}
		// The null order's result carries no info map.
		assertNull(results.get(2).info);
		// Result 4 is the payment answered with 0, and it echoes the order's price from order().
		assertEquals("6", results.get(4).info.get("price"));
		assertEquals("支付成功", results.get(4).msg);
	}

	@Test
	public void musicFollowsTheSetting() {
		// With the property unset music counts as enabled; "0" turns it off.
		assertTrue(plugin.isMusicEnabled());
		System.setProperty("standin.music.enabled", "0");
		assertFalse(plugin.isMusicEnabled());
	}

	@Test
	public void exitDialogConfirmsOrCancels() {
		final StringBuilder calls = new StringBuilder();
		LogoutCallback callback = new LogoutCallback() {
			@Override
			public void onConfirm() {
				calls.append("confirm ");
			}

			@Override
			public void onCancel() {
				calls.append("cancel ");
			}
		};
		// The positive button calls onConfirm, the negative button calls onCancel and dismisses
		// the dialog, and back also reaches onCancel once the looper has run.
		plugin.waitingForExit(callback);
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("confirm ", calls.toString());
		plugin.waitingForExit(callback);
		clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("confirm cancel ", calls.toString());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		plugin.waitingForExit(callback);
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertEquals("confirm cancel cancel ", calls.toString());
	}

	@Test
	public void stubCallsToastAndAccountCallsReachTheSignIn() {
		// These three calls only toast and reach no sign-in screen.
		plugin.moreGame();
		assertEquals("调用更多游戏接口成功！", ShadowToast.getTextOfLatestToast());
		plugin.realNameRegister(null);
		assertEquals("调用实名注册接口成功！", ShadowToast.getTextOfLatestToast());
		plugin.antiAddictionQuery(null);
		assertEquals("调用防沉迷查询接口成功！", ShadowToast.getTextOfLatestToast());

		// Index-matched with screens: each call must leave Ct108UserSdk.lastCall equal to the name
		// at the same index, so both arrays must change together.
		Runnable[] calls = { plugin::enterPlatform, plugin::modifyName, plugin::modifyPassword, plugin::bindunbindPhone,
				plugin::unbindPhone, plugin::modifySex, plugin::openMobileLogin, plugin::modifyMobileLogin,
				plugin::verifybindLogin, plugin::completeAccountInfo };
		String[] screens = { "ShowUserCenter", "ShowModifyNameDialog", "ShowModifyPasswordDialog",
				"ShowBindUnbindPhoneDialog", "ShowUnbindPhoneDialog", "ShowModifySexDialog", "ShowOpenMobileLoginDialog",
				"ShowModifyMobileLoginDialog", "ShowVerifyHadBindDialog", "completeAccountInfo" };
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			assertEquals(screens[i], Ct108UserSdk.lastCall);
		}
		// With the property unset the account counts as completed; only "false" makes it
		// incomplete.
		assertTrue(plugin.isAccountInfoCompleted());
		System.setProperty("standin.user.account.completed", "false");
		assertFalse(plugin.isAccountInfoCompleted());
	}

	/**
	 * A Hashtable because that is the type OnPayOrder takes; the price "6" comes back in a
	 * result's info.
	 */
	private static Hashtable<String, String> order() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("price", "6");
		params.put("product", "gold");
		return params;
	}

	private static void clickLatestDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails fast if no dialog is showing, then idles the looper so callbacks posted by the
		// click run before the caller asserts.
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}
}
