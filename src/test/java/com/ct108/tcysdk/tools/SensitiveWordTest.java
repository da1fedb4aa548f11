/*
 * Checks how the sensitive-word list is fetched, saved and used for masking across starts of the
 * game. The steps are a fetch through ActionGetSensitiveWord, a restart that rebuilds
 * SensitiveWord from what was saved, and a fetch after the server's version number changes. The
 * server's seed data is edited in place between steps to show which list the filter is using.
 */
package com.ct108.tcysdk.tools;

import static com.ct108.tcysdk.TcysdkTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkTests;
import com.ct108.tcysdk.action.ActionGetSensitiveWord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest {
	private TcysdkTests sdk;

	@After
	public void tearDown() {
		sdk.tearDown();
	}

	private static boolean masked(String word) {
		// A word counts as masked when filterInfo returns anything other than its input.
		return !SensitiveWord.getInstance().filterInfo(word).equals(word);
	}

	@Test
	public void theListIsFetchedOnceForEachNewVersionAndSavedBetweenStarts() throws Exception {
		sdk = new TcysdkTests();
		Context context = Tcysdk.getInstance().getContext();
		SharedPreferences preferences = context.getSharedPreferences("Sensitiveword", Context.MODE_PRIVATE);
		new ActionGetSensitiveWord().getSensitiveWord();
		await(() -> masked("badword"));
		// Each character of a listed word becomes one star: the 7 letters of badword give 7 stars,
		// and the two characters of 坏话 give 2.
		assertEquals("a ******* b **", SensitiveWord.getInstance().filterInfo("a badword b 坏话"));
		// The flag reads false after the fetch; the default of true applies only when it was never
		// saved.
		assertFalse(preferences.getBoolean("isDownload", true));

		// The next start of the game, with other words on the server under the same version.
		JSONObject words = sdk.server.seed().getJSONObject("sensitiveWords");
		words.put("words", new JSONArray().put("cheat"));
		ReflectionHelpers.setStaticField(SensitiveWord.class, "instance", null);
		SensitiveWord.getInstance().InitializationWork(context);
		// The rebuilt instance still masks badword and not cheat, so it loaded the saved list
		// rather than the server's changed one.
		assertEquals("*******, cheat", SensitiveWord.getInstance().filterInfo("badword, cheat"));

		words.put("versionnum", "2");
		new ActionGetSensitiveWord().getSensitiveWord();
		await(() -> masked("cheat"));
		// With versionnum changed, the fetch replaces the list: cheat is masked and badword no
		// longer is.
		assertEquals("badword", SensitiveWord.getInstance().filterInfo("badword"));
	}
}
