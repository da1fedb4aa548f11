/*
 * Drives SelectPhotoDialogActivity under Robolectric, feeding it fake activity results and
 * checking the intents it starts and the toasts it shows. Each test launches the activity with a
 * "bundle" extra that names a temp file and a final file inside a TemporaryFolder, then clicks its
 * buttons by resource name. A successful run goes from camera or gallery to crop to upload. It
 * then reads the portrait back through Tcysdk.getPortraitInfo and downloads its URL to compare
 * bytes. Upload work finishes off the main thread, so tests poll the activity's finishing flag
 * with TcysdkTests.await before asserting.
 */
package com.ct108.sdk.avatarUploader.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ct108.sdk.avatarUploader.AvatarUploader;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkTests;
import com.ct108.tcysdk.data.struct.PortraitData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The avatar picker as Android starts it, uploading to the stand-in portrait service. */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoDialogActivityTest {
	/**
	 * A fixed byte pattern written to the crop output; cropAndUpload downloads the uploaded
	 * portrait and expects exactly these bytes, which shows the file at finalFilePath is what gets
	 * sent.
	 */
	private static final byte[] CROPPED = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The camera's EXTRA_OUTPUT and the crop input for camera shots; it exists only once a test
	 * writes it.
	 */
	private File temp;
	/**
	 * The crop's EXTRA_OUTPUT and the file uploaded; tests write CROPPED here before delivering
	 * the crop result.
	 */
	private File fin;
	/**
	 * Kept as a field so pathsSurviveRecreation can recreate the same activity rather than build a
	 * new one.
	 */
	private ActivityController<SelectPhotoDialogActivity> controller;

	@Before
	public void setUp() throws Exception {
		new TcysdkTests(); // the friend SDK, whose getPortraitInfo shows the portrait, on a fresh server
		temp = new File(folder.getRoot(), "temp.jpg");
		fin = new File(folder.getRoot(), "final.jpg");
		Bundle bundle = new Bundle();
		bundle.putString("tempFilePath", temp.getPath());
		bundle.putString("finalFilePath", fin.getPath());
		// setup() runs create, start and resume, so the buttons exist before any test clicks them.
		controller = Robolectric.buildActivity(SelectPhotoDialogActivity.class,
				new Intent().putExtra("bundle", bundle)).setup();
	}

	@After
	public void tearDown() {
		// Cleared here as well because an assertion failing before the clear inside
		// failedUploadsKeepThePortrait would otherwise leave the expired token for later tests.
		System.clearProperty("standin.user.token");
	}

	@Test
	public void cameraThenCropThenUpload() throws Exception {
		Activity activity = controller.get();
		IntentForResult camera = click(activity, "btn_camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.fromFile(temp), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Plays the camera app's part: nothing writes to EXTRA_OUTPUT under Robolectric, so the
		// test puts a photo at the temp path itself.
		Files.write(temp.toPath(), new byte[] { 9 });
		// The camera result carries no data intent, since the photo is at the path the activity
		// chose, so the crop must be pointed at Uri.fromFile(temp).
		cropAndUpload(activity, camera, null, Uri.fromFile(temp));
	}

	@Test
	public void galleryThenCropThenUpload() throws Exception {
		Activity activity = controller.get();
		IntentForResult gallery = click(activity, "btn_photo");
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery pick answers with the picked URI as data, and the crop must receive that URI
		// unchanged.
		cropAndUpload(activity, gallery, new Intent().setData(picked), picked);
	}

	@Test
	public void cancelFinishes() {
		Activity activity = controller.get();
		activity.findViewById(id(activity, "btn_cancel")).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unfinishedStepsEndThePicker() {
		Activity activity = controller.get();
		// A cancelled camera step ends the picker; a finishing activity cannot take another
		// result, so the next case builds a fresh one from the same intent and bundle.
		shadowOf(activity).receiveResult(click(activity, "btn_camera").intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		activity = Robolectric.buildActivity(SelectPhotoDialogActivity.class, activity.getIntent()).setup().get();
		// RESULT_OK with no data intent gives no picture URI, and that also ends the picker.
		shadowOf(activity).receiveResult(click(activity, "btn_photo").intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pathsSurviveRecreation() {
		IntentForResult camera = click(controller.get(), "btn_camera");
		// Only the saved state can give the paths back once the starting extra is gone.
		controller.get().getIntent().removeExtra("bundle");
		// recreate() destroys the activity and restores a new one from its saved instance state.
		Activity activity = controller.recreate().get();
		// The camera result reaches the new instance, and the crop intent it starts must still
		// name temp as input and fin as output.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(temp), crop.getData());
		assertEquals(Uri.fromFile(fin), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void failedUploadsKeepThePortrait() throws Exception {
		Activity activity = controller.get();
		// Uploading a file that does not exist fails, finishes the activity and shows the plain
		// failure toast.
		AvatarUploader.uploadImg(activity, new File(folder.getRoot(), "none.jpg").getPath());
		TcysdkTests.await(activity::isFinishing);
		assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());

		// With the token set to "expired" the server rejects the upload, and the toast adds the
		// server's authentication message.
		System.setProperty("standin.user.token", "expired");
		Files.write(fin.toPath(), CROPPED);
		activity = Robolectric.buildActivity(SelectPhotoDialogActivity.class, activity.getIntent()).setup().get();
		AvatarUploader.uploadImg(activity, fin.getPath());
		TcysdkTests.await(activity::isFinishing);
		assertEquals("头像上传失败：身份验证失败", ShadowToast.getTextOfLatestToast());
		// Cleared before portrait() so the read-back is made with a valid token.
		System.clearProperty("standin.user.token");
		// The account's earlier portrait is still the audited one, so neither failed upload
		// replaced it.
		assertEquals(PortraitData.STATUS_AUDINGSUCCEED, portrait().status);
	}

	/**
	 * Delivers the source step's result, checks the crop intent it triggers, writes the crop
	 * output, delivers the crop result and then verifies that the upload reached the server.
	 */
	private void cropAndUpload(Activity activity, IntentForResult source, Intent result, Uri picture) throws Exception {
		shadowOf(activity).receiveResult(source.intent, Activity.RESULT_OK, result);
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// The crop intent's outputX extra must be 500; 0 is only getIntExtra's fallback when the
		// extra is missing.
		assertEquals(500, crop.intent.getIntExtra("outputX", 0));
		assertEquals(Uri.fromFile(fin), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.write(fin.toPath(), CROPPED);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		TcysdkTests.await(activity::isFinishing);
		assertEquals("头像上传成功，等待审核", ShadowToast.getTextOfLatestToast());

		PortraitData portrait = portrait();
		// A fresh upload reads back with status 0 rather than the STATUS_AUDINGSUCCEED the account
		// starts with.
		assertEquals(0, portrait.status);
		assertArrayEquals(CROPPED, get(portrait.portraiturl));
	}

	/**
	 * Returns the next intent started for result, which is null if the click started nothing, and
	 * the callers then dereference it.
	 */
	private static IntentForResult click(Activity activity, String button) {
		activity.findViewById(id(activity, button)).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static int id(Activity activity, String name) {
		// getIdentifier returns 0 for an unknown name, so a misspelt button makes findViewById
		// return null and the click throws.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The signed-in user's portrait as the friend SDK's Tcysdk.getPortraitInfo reports it. */
	private static PortraitData portrait() throws Exception {
		// The SDK answers asynchronously, so result.code stays null until the callback arrives and
		// await polls for it.
		TcysdkTests.Result result = new TcysdkTests.Result();
		Tcysdk.getInstance().getPortraitInfo(result);
		TcysdkTests.await(() -> result.code != null);
		assertEquals(Integer.valueOf(0), result.code);
		assertEquals(PortraitData.PEDINGAUDITSHOW, result.data.get("PendingAuditShow"));
		return (PortraitData) result.data.get("UserPortraitInfo");
	}

	private static byte[] get(String url) throws Exception {
		// Reads one byte at a time until read() returns -1; try-with-resources closes the stream
		// even if an assertion fails later.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			return out.toByteArray();
		}
	}
}
