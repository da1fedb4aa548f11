/*
 * Helper over two panels inside a DialogChat layout. It finds both panels in the chat's mainView,
 * gives each emotion its own click handler, and binds the album and camera buttons. The show and
 * hide methods keep at most one panel visible and tell the chat which icon its emotion button
 * should show. Picked or captured images come back to the hosting Activity under DialogChat's
 * request codes, and getCameraFile gives the chat the file the camera was told to write.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;

import java.io.File;

/**
 * 聊天输入栏下方的两个面板：表情面板（点击表情即发送）和"+"面板（相册图片、拍照）
 */
public class ChatFootExtraBar extends DialogBase {
	private DialogChat dialog;
	private View footextra;
	private View emotionextra;
	private File cameraFile;

	/**
	 * Shares the chat's context and looks up views in its mainView, so the chat's layout must
	 * already be inflated.
	 */
	public ChatFootExtraBar(DialogChat dialog) {
		this.dialog = dialog;
		this.context = dialog.context;
		footextra = findViewByName(dialog.mainView, "footextra");
		emotionextra = findViewByName(dialog.mainView, "emotionextra");
		View emotionbar = findLayoutByName("tcy_emotion_bar");
		((ViewGroup) emotionextra).addView(emotionbar);
		// The layout needs one view per entry in emotion_String, named "emotion0", "emotion1" and
		// so on. A click sends the prefix followed by the index, so index 3 sends
		// TCY_TYPE_EMOTION_SENDSTRING + "3".
		for (int i = 0; i < TypeAnalysisHelper.emotion_String.length; i++) {
			// Copies i into a final local, because the anonymous listener can only capture an
			// effectively final variable.
			final int index = i;
			findViewByName(emotionbar, "emotion" + i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatFootExtraBar.this.dialog.sendTextMessage(TypeAnalysisHelper.TCY_TYPE_EMOTION_SENDSTRING + index);
				}
			});
		}
		setOnClickListener(footextra, "image", this);
		setOnClickListener(footextra, "camera", this);
	}

	/**
	 * 从相册选图片，结果经Tcysdk.onActivityResult回到DialogChat
	 */
	@InjectHandlerEvent(name = "image")
	private void onImageClicked() {
		// The cast requires the context to be an Activity, because only an Activity can start
		// another one for a result.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) context).startActivityForResult(intent, DialogChat.REQUEST_CODE_GETPIC);
	}

	@InjectHandlerEvent(name = "camera")
	private void onCameraClicked() {
		// Each press picks a new timestamped file and keeps it in cameraFile, so getCameraFile
		// returns the path of the latest capture. getExternalCacheDir returns null when external
		// storage is unavailable.
		cameraFile = new File(context.getExternalCacheDir(), "tcy_camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera app save the full-size image to this file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// If no app can take the picture, the exception is caught and a toast is shown instead of
		// a crash.
		try {
			((Activity) context).startActivityForResult(intent, DialogChat.REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	public File getCameraFile() {
		return cameraFile;
	}

	/**
	 * Opening the "+" panel closes the emotion panel first and resets the emotion icon, so only
	 * one panel shows.
	 */
	public void showFootExtraView() {
		hideEmotionExtraView();
		footextra.setVisibility(View.VISIBLE);
	}

	public void hideFootExtraView() {
		footextra.setVisibility(View.GONE);
	}

	/**
	 * While emotions are shown, the chat's emotion button switches to the keyboard icon; hiding
	 * them switches it back.
	 */
	public void showEmotionExtraView() {
		footextra.setVisibility(View.GONE);
		emotionextra.setVisibility(View.VISIBLE);
		dialog.setBtnEmotionBackgroundKeyboard();
	}

	public void hideEmotionExtraView() {
		emotionextra.setVisibility(View.GONE);
		dialog.setBtnEmotionBackgroundEmotion();
	}

	public boolean getIsFootExtraShowing() {
		return footextra.getVisibility() == View.VISIBLE;
	}

	public boolean getIsEmotionExtraShowing() {
		return emotionextra.getVisibility() == View.VISIBLE;
	}
}
