package standin.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import org.cocos2dx.plugin.InterfaceTcyFriend;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.TcyFriendSDK;
import org.cocos2dx.plugin.TcyFriendWrapper;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * Example game (not the product's code; README, "Start"): the game's side of the friend plugin,
 * under Robolectric. Its Activity creates the plugin as the cocos2d-x plugin framework does (by
 * class name, with a Context constructor) and hands its lifecycle on; it logs the signed-in user of
 * the settings in, opens the main dialog, and prints what the game receives and what the dialog
 * shows. It starts the stand-in server when nothing listens on its port. The arguments key=value
 * set settings (user.id=1002 user.token=token-1002 signs in as another user).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	public static void main(String[] args) {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (eq > 0 && eq < arg.length() - 1) {
				System.setProperty("standin." + arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		Result result = JUnitCore.runClasses(ExampleGame.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The game's Activity. */
	public static class GameActivity extends Activity {
		InterfaceTcyFriend plugin;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				plugin = (InterfaceTcyFriend) Class.forName("org.cocos2dx.plugin.TcyFriendSDK")
						.getConstructor(Context.class).newInstance(this);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			PluginWrapper.onResume();
			TcyFriendSDK.onResume(this);
		}

		@Override
		protected void onPause() {
			PluginWrapper.onPause();
			super.onPause();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			PluginWrapper.onActivityResult(requestCode, resultCode, data);
			TcyFriendSDK.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		protected void onDestroy() {
			PluginWrapper.onDestroy();
			TcyFriendSDK.onDestroy(this);
			super.onDestroy();
		}
	}

	@Test
	public void run() throws Exception {
		if (!StandInServer.isListening()) {
			StandInServer.start();
		}
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		UserDataCenter user = UserDataCenter.getInstance();
		System.out.println("game: loginFriend " + user.getUserID() + " " + user.getUserName());
		game.get().plugin.loginFriend(user.getUserID(), user.getUserName(),
				Integer.parseInt(AppDataCenter.getInstance().getGameAppID()), user.getAccessToken(), user.getSex());
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !loggedIn();) {
			idle(100);
		}
		game.get().plugin.showChatDialogMain();
		idle(2000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("screen:");
		print(dialog == null ? null : dialog.getWindow().getDecorView(), "  ");
		game.pause().stop().destroy();
		System.out.println("game: destroyed");
	}

	private static boolean loggedIn() {
		synchronized (TcyFriendWrapper.results) {
			for (TcyFriendWrapper.Result result : TcyFriendWrapper.results) {
				if (result.call.equals("onTcyFriendResult") && (result.code == 8 || result.code == 9)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(getMainLooper()).idle();
	}

	/** The shown views, one a line: class, id name and text. */
	private static void print(View view, String indent) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (RuntimeException e) {
			// an id made at run time has no name
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
