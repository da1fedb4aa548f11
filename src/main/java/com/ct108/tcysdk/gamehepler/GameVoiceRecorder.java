/*
 * Thin wrapper over the CtSnsVoiceRecorder obtained from getInstance with the caller's handler. It
 * sets target id "game" and a temp folder under external storage. Callers start recording, then
 * stop or discard, then read the length and path.
 */
package com.ct108.tcysdk.gamehepler;

import android.os.Environment;
import android.os.Handler;

import com.beldaro.chat.util.CtSnsVoiceRecorder;

public class GameVoiceRecorder {
	
	private CtSnsVoiceRecorder ctSnsVoiceRecorder;
	
	public GameVoiceRecorder(Handler handler) {
		ctSnsVoiceRecorder = CtSnsVoiceRecorder.getInstance(handler);
		ctSnsVoiceRecorder.setToTargetId("game");
		ctSnsVoiceRecorder.setFolderPath(Environment.getExternalStorageDirectory() + "/tcy/gameimtemp/");
	}
	
	public int getVoiceLength() {
		return ctSnsVoiceRecorder.getVoiceLength();
    }
	
	public void startRecording() {
		ctSnsVoiceRecorder.startRecording();
	}
	
	/**
	 * Exceptions from the underlying stop propagate to the caller.
	 */
	public void stopRecoding() throws Exception{
		ctSnsVoiceRecorder.stopRecoding();
	}
	
	public void discardRecording() {
		ctSnsVoiceRecorder.discardRecording();
	}
	
	public String getVoicePath() {
		return ctSnsVoiceRecorder.getVoiceFilePath();
	}

}
