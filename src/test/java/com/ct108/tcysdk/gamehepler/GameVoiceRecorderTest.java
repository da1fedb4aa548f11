/*
 * Records through GameVoiceRecorder as a game would, with a Handler on the main looper, then
 * checks the length and where the file was written. The test writes an AMR header into the
 * recorder's file itself and sleeps a little over one second, so the length reads 1.
 */
package com.ct108.tcysdk.gamehepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameVoiceRecorderTest {

	@Test
	public void recordsForTheGameIntoItsTempFolder() throws Exception {
		GameVoiceRecorder recorder = new GameVoiceRecorder(new Handler(Looper.getMainLooper()));
		recorder.startRecording();
		File file = new File(recorder.getVoicePath());
		// the microphone's sound, which Robolectric's MediaRecorder does not write
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		}
		Thread.sleep(1100); // a recording of one second
		recorder.stopRecoding();
		assertEquals(1, recorder.getVoiceLength());
		// The last 15 characters of the parent folder's path are exactly /tcy/gameimtemp.
		assertEquals("/tcy/gameimtemp", file.getParent().substring(file.getParent().length() - 15));
		assertTrue(file.getName().startsWith("game") && file.getName().endsWith(".amr"));
		assertTrue(file.isFile());
	}
}
