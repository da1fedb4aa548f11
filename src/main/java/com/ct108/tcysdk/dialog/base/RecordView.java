/*
 * Controls a recording overlay inside the given layout: a recording panel, an error panel and six
 * loudness bars named londness0 to londness5. Showing the error hides the recording panel, and the
 * error panel then disappears after 500 ms. refreshLondness shows bars up to the given level.
 */
package com.ct108.tcysdk.dialog.base;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RecordView extends DialogBase{
	private LinearLayout record_error;
	private LinearLayout recording;
	private ImageView[] londness = new ImageView[6];
	private int num;

	private LinearLayout mainLayout;

	public RecordView(LinearLayout layout){
		this.mainLayout = layout;
		init();
	}

	private void init(){
		record_error = (LinearLayout) findViewByName(mainLayout, "tcy_record_error");
		recording = (LinearLayout) findViewByName(mainLayout, "tcy_recording");

		for(int i=0;i<6;i++){
			londness[i] = (ImageView) findViewByName(mainLayout, "londness"+i);
		}

		// Starts at 6, so the first refreshLondness call with any value from 0 to 5 redraws; a
		// first call with 6 is skipped.
		num = 6;
	}

	public void showRecordErrorDialog(){
		recording.setVisibility(View.GONE);
		record_error.setVisibility(View.VISIBLE);
		// A new Handler on each call means earlier pending hides are not cancelled; each call's
		// error panel hides 500 ms after that call.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				record_error.setVisibility(View.GONE);
			}
		}, 500);
	}

	public void showDialogRecordingDialog(){
		record_error.setVisibility(View.GONE);
		recording.setVisibility(View.VISIBLE);
	}

	public void hideDialogRecordingDialog(){
		recording.setVisibility(View.GONE);
	}

	public void refreshLondness(int num){
		// Redraws only when the level changes. Bars 0 to num become visible: num 2 shows bars 0, 1
		// and 2; a negative value hides all; 5 or more shows all.
		if(this.num != num){
			for(int i=0;i<londness.length;i++){
				if(num >= i){
					londness[i].setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps each bar's space, so the visible bars do
					// not shift.
					londness[i].setVisibility(View.INVISIBLE);
				}
			}

			this.num = num;
		}
		
	}

}
