/*
 * Records mono 8 kHz AMR-NB clips through one shared instance and reports each clip's length and
 * file path. startRecording first discards any running clip, then starts a thread that sends the
 * microphone level to the current handler every 100 ms until the recorder field changes.
 * stopRecoding or discardRecording ends a clip by clearing that field; read getVoiceLength and
 * getVoiceFilePath afterwards.
 */
package com.beldaro.chat.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import com.beldaro.chat.ctchatenum.ChatType;

import java.io.File;

/**
 * 录音: records a voice message (AMR) with MediaRecorder into the folder, and sends the sound's
 * level (0..14) to the handler while it records. getVoiceLength gives the seconds recorded, or
 * 401 when the recording came out empty (no permission to record).
 */
public class CtSnsVoiceRecorder {

	private static final int NO_PERMISSION = 401;

	private static CtSnsVoiceRecorder instance;
	private Handler handler;
	private Context context;
	private String toTargetId;
	private ChatType chatType = ChatType.Chat;
	private String folderPath;
	/**
	 * Volatile so that the level thread sees the field cleared by stop or discard and leaves its
	 * loop.
	 */
	private volatile MediaRecorder recorder;
	private File file;
	private long startTime;
	private int voiceLength;

	/**
	 * Each call replaces the shared handler, so levels go to the most recent caller's handler,
	 * even in the middle of a recording.
	 */
	public static synchronized CtSnsVoiceRecorder getInstance(Handler handler) {
		if (instance == null) {
			instance = new CtSnsVoiceRecorder();
		}
		instance.handler = handler;
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setToTargetId(String toTargetId) {
		this.toTargetId = toTargetId;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public void startRecording() {
		discardRecording();
		// An explicit folder path wins. Otherwise the voice subfolder of the app's files directory
		// is used, or of external storage when no context is set.
		File folder = new File(folderPath != null ? folderPath
				: (context != null ? context.getFilesDir() : Environment.getExternalStorageDirectory()) + "/voice");
		folder.mkdirs();
		// The name joins the target id and the start time in milliseconds; a null target id gives
		// a name that begins with "null".
		file = new File(folder, toTargetId + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		recorder.start();
		startTime = System.currentTimeMillis();
		// The thread compares against this instance, so a later start or a stop ends it.
		final MediaRecorder current = recorder;
		new Thread() {
			@Override
			public void run() {
				while (current == recorder) {
					try {
						if (handler != null) {
							// Scales the peak amplitude since the previous call, so a peak of
							// 16384 gives 16384 * 14 / 32767 = 7.
							handler.sendEmptyMessage(current.getMaxAmplitude() * 14 / 0x7FFF);
						}
						Thread.sleep(100);
					} catch (Exception e) {
						return;
					}
				}
			}
		}.start();
	}

	/** Stops the recording; MediaRecorder throws when nothing was recorded. */
	public void stopRecoding() {
		MediaRecorder current = recorder;
		// Cleared before stopping, so the level thread ends and a second call returns at once.
		recorder = null;
		if (current == null) {
			return;
		}
		try {
			current.stop();
		} finally {
			current.release();
		}
		// Counts whole seconds since the start, so 3.7 s gives 3. If stop threw, this step is
		// skipped and the length stays at 0 from startRecording's discard.
		voiceLength = file.isFile() && file.length() > 0
				? (int) ((System.currentTimeMillis() - startTime) / 1000) : NO_PERMISSION;
	}

	public void discardRecording() {
		MediaRecorder current = recorder;
		recorder = null;
		if (current != null) {
			try {
				current.stop();
			} catch (Exception e) {
			}
			current.release();
			// The partial file is deleted only when a recorder was running; the length is reset
			// either way.
			file.delete();
		}
		voiceLength = 0;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public String getVoiceFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}
}
