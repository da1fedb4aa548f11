/*
 * Renders one voice chat message inside a chat bubble. When the item is set up, it reads the voice
 * body, shows its length, sizes the bubble from that length and keeps the local file path.
 * Clicking the bubble passes that path to VoiceHelper's playVoice with this item as the listener.
 * The onMusicPlayStart and onMusicPlayDone callbacks then swap the icon between a frame animation
 * and a static drawable. For incoming messages, playback only starts once the status is SUCCESS,
 * and the message is then marked as listened in the conversation and in DialogChat.
 */
package com.ct108.tcysdk.dialog.base;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.listener.OnMusicPlayListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.beldaro.CtSnsGlobalDataOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatVoiceMessageBody;

public class ChatVoiceItem extends ChatItem implements OnMusicPlayListener{

	/**
	 * Stays null until the first showAnimation call, which is why stopAnimation checks it before
	 * use.
	 */
	private AnimationDrawable voiceAnimation = null;	//播放声音时的动态图片

	ImageView voiceimage; //语音图标
	TextView voicelength; //语音时长
	/**
	 * Set from getLocalUrl in initVoiceView; while it is null, a bubble click does nothing.
	 */
	private String voicePath;	//语音文件的本地路径

	public ChatVoiceItem(ChatMessage message, FriendData data,
			long lasttimestamp, DialogBase dialog, BeldaRoConversation conversation) {
		super(message, data, lasttimestamp, dialog, conversation);
	}

	/**
	 * 获取语音信息部分相关的View
	 */
	@Override
	protected void initChildItem() {
		voiceimage = (ImageView) findViewByName(layout, "voiceimage");
		voicelength = (TextView) findViewByName(layout, "voicelength");

		initVoiceView();
	}

	/**
	 * 初始化语音View
	 */
	private void initVoiceView() {
		ChatVoiceMessageBody voicebody = (ChatVoiceMessageBody) message.getMessageBody();

		voiceimage.setVisibility(View.VISIBLE);
		// Shows the length followed by a double-quote mark, so a length of 12 shows as 12".
		voicelength.setText(voicebody.getLength() + "\"");

		//根据语音时长动态设置bubble的长度
		int length = voicebody.getLength()*5 + 40;
		if(length > 300){
			length = 300;
		}
		// The dp value goes through Tools.dip2px before it is used as the bubble width; the height
		// wraps its content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(context, length), LinearLayout.LayoutParams.WRAP_CONTENT);
		bubble.setLayoutParams(params);
		voicePath = voicebody.getLocalUrl();

		// Every item starts with the static side-specific icon; the animation only replaces it
		// during playback.
		setVoiceImageBackground(false);

		// An incoming message that is still in progress is left alone. A failed incoming one gets
		// another downloadAttachment call each time the item is built.
		if (!ismymessage && message.getStatus() == Status.INPROGRESS) {
		} else if (!ismymessage && message.getStatus() == Status.FAIL) {
			message.downloadAttachment();
		}

		// The red dot marks incoming voice that has not been played; reddot may be null, so it is
		// checked first.
		if(ismymessage==false && message.getIsListened()==false && reddot!=null){
			reddot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置语音图片为静态背景
	 * @param isstartanimation 是否要开始动画
	 */
	private void setVoiceImageBackground(boolean isstartanimation){
		String drawablename = "";
		// During animation the background is swapped to the tcy_null drawable so the animated
		// image is not drawn over the static frame-3 icon.
		if(isstartanimation){
			drawablename = "tcy_null";
		}else {
			if (ismymessage) {
				drawablename = "tcy_voice_icon_right3";
			} else {
				drawablename = "tcy_voice_icon_left3";
			}
		}

		int drawableid = Tools.getIdByName(context,"drawable",drawablename);
		voiceimage.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
	}

	/**
	 * 设置语音图片的动态图片
	 */
	private void setVoiceImageResource(){
		// The background must be swapped before the animated image is set, otherwise the static
		// icon stays behind the animation.
		setVoiceImageBackground(true);
		String animname = "";
		if(ismymessage){
			animname = "tcy_voice_right";
		}else{
			animname = "tcy_voice_left";
		}
		int animid = Tools.getIdByName(context,"anim",animname);
		voiceimage.setImageResource(animid);
	}

	/**
	 * 开始播放语音的动态图片
	 */
	private void showAnimation(){
		setVoiceImageResource();
		// The cast requires the chosen anim resource to produce an AnimationDrawable; any other
		// drawable type throws ClassCastException here.
		voiceAnimation = (AnimationDrawable) voiceimage.getDrawable();
		voiceAnimation.start();
	}

	/**
	 * 停止播放语音的动态图片
	 */
	private void stopAnimation(){
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			// Selecting frame 0 after stopping resets the animation, so the next playback begins
			// from its first frame.
			voiceAnimation.selectDrawable(0);
		}
		setVoiceImageBackground(false);
	}

	/**
	 * 点击语音信息，播放语音
	 */
	@InjectHandlerEvent(name = "bubble")
	private void onChatBubbleClicked(){
		if(voicePath != null){
			// Own messages play with no status check. Incoming ones play only on SUCCESS, show a
			// toast on INPROGRESS and ignore clicks for any other status.
			if(ismymessage){
				VoiceHelper.getInstance().playVoice(voicePath,this);
			}else {
				if (message.getStatus() == Status.SUCCESS) {
					VoiceHelper.getInstance().playVoice(voicePath,this);
					if(reddot != null){
						reddot.setVisibility(View.INVISIBLE);
					}
					// Order: hide the dot, set the listened flag, hand the message to
					// conversation.updateMessage, call addQuickMessage, then tell DialogChat the
					// message id.
					message.setIsListened(true);
					conversation.updateMessage(message);

					CtSnsGlobalDataOperator.addQuickMessage(conversation, new DatabaseWriteListener() {
						@Override
						public void onDatabaseWriteSuccess() {
						}
					});
					if(dialog instanceof DialogChat){
						DialogChat dc = (DialogChat) dialog;
						dc.setMessageListened(message.getMsgId());
					}
				}else if (message.getStatus() == Status.INPROGRESS) {
					Toast.makeText(context, "接收中，请稍后", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onUpdateView() {
		
	}

	/**
	 * Called through the listener passed to playVoice, so the animation follows actual playback
	 * rather than the click.
	 */
	@Override
	public void onMusicPlayStart() {
		showAnimation();
	}

	@Override
	public void onMusicPlayDone() {
		stopAnimation();
	}


}
