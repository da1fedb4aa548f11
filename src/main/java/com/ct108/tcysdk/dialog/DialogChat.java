/*
 * Shows a one-to-one chat with a single friend. The constructor stores the friend's FriendData and
 * fetches that friend's conversation from SnsBase, and init then builds the views from the
 * "tcy_chat" layout and loads the conversation's messages into a ChatMessageAdapter on a
 * pull-to-refresh list. Text, voice, image and invite messages are all sent through SnsBase using
 * FriendId, and each send then calls refreshListViewtoLast, which fetches the conversation again,
 * resets the adapter's list and scrolls to the end. The input bar switches between the text field
 * and a hold-to-talk button, and between the soft keyboard and the emotion and extra panels that
 * footExtraBar controls. SDK events reach onEvent, which refreshes the list on new messages,
 * forwards activity results, and updates data or its isDeleted flag.
 */
package com.ct108.tcysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.base.ChatFootExtraBar;
import com.ct108.tcysdk.dialog.base.ChatMessageAdapter;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.RecordView;
import com.ct108.tcysdk.listener.IInviteFriendCallback;
import com.ct108.tcysdk.presenter.UserPresenter;
import com.ct108.tcysdk.presenter.UserPresenterImpl;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.PopSoftInputTools;
import com.ct108.tcysdk.tools.TcysdkconfigJsonReader;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.VoiceHelper;
import com.ct108.tcysdk.widget.PulltoRefreshView;
import com.ct108.tcysdk.widget.PulltoRefreshView.OnRefreshListener;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.callback.ChatCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.util.CtSnsVoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

//聊天对话框
public class DialogChat extends DialogBase implements OnClickListener,OnRefreshListener,ChatCallBack,IInviteFriendCallback{

    /**
     * The friend this dialog talks to. FriendId keys the conversation lookup, the send target and
     * equals. onEvent replaces the whole object when an add-friend event has the same id, and sets
     * isDeleted on a deleted-by-friend event.
     */
    private FriendData data;
    private TextView name;
    
    private ImageButton btn_keyboard;
    private ImageButton btn_emotion;
    private ImageButton btn_plus;
    
    private EditText input;
    private Button voicerecord;
    
	/**
	 * Request code for a gallery pick; onActivityResult matches it and reads the picked Uri from
	 * the result Intent.
	 */
	public static final int REQUEST_CODE_GETPIC = 101;
	/**
	 * Request code for a camera capture; onActivityResult then reads the file that
	 * footExtraBar.getCameraFile returns, not the Intent.
	 */
	public static final int REQUEST_CODE_CAMERA = 102;
	
	private ChatFootExtraBar footExtraBar;
	
    /**
     * May be null when SnsBase has no conversation for the friend. init, show, onRefresh and
     * getMessagesCount check for null. refreshNormal and getConversation replace the field with a
     * fresh lookup.
     */
    private BeldaRoConversation conversation;
    private ChatMessageAdapter adapter;
    private PulltoRefreshView chatswipelayout;
    
    private RecordView dialogRecord;
    private CtSnsVoiceRecorder voiceRecorder;
    
    private UserPresenter userPresenter;
    
    public HashMap<String, SpannableString> spStringmap;
    /**
     * Time in ms of the last invite click that was accepted. It starts at 0, so the first click
     * always passes the 3000 ms check.
     */
    private long btninviteclicktime;
    
    /**
     * Records the icon that btn_keyboard currently shows, not the mode in use. STATE_VOICE is set
     * while the text field is visible, and STATE_KEYBOARD while the hold-to-talk button is
     * visible.
     */
    private int btn_keyboard_state = 0; // 当前的键盘状态
    private final static int STATE_VOICE     = 0x0000;
    private final static int STATE_KEYBOARD   = 0x0001;
    private Button send;
    /**
     * Numeric suffix for the ids of notices inserted locally by showIsNotFriend, which keeps each
     * inserted notice's id distinct.
     */
    private int notfriendmessagecount = 0;
    
    //在java层进行线程的跳转
    @SuppressLint("HandlerLeak")
	private Handler micImageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
          // Integer scaling of msg.what: a value of 14 gives 84/14 = 6, a value of 7 gives 3, and
          // any value below 3 gives 0.
          dialogRecord.refreshLondness(msg.what*6/14);
        }
    };
	/**
	 * data and conversation must be set before init runs, because init builds the adapter from the
	 * conversation and the title from data.
	 */
	public DialogChat(String dialogstring, FriendData data){
		super(dialogstring);
		long timebefore = System.currentTimeMillis();
		this.data = data;
		// The result can be null; init then gives the adapter an empty list instead.
		conversation = SnsBase.getInstance().getConversation(data.FriendId);
		userPresenter = new UserPresenterImpl();
		spStringmap = new HashMap<String, SpannableString>();
		
		init();
		long time = System.currentTimeMillis() - timebefore;
		LogTcy.LogD("new DialogChat时间：" + time);
	}
	@SuppressLint("NewApi")
    private void init(){
		long timebefore = System.currentTimeMillis();
		// Every later findViewByName and setOnClickListener lookup searches this view, so it has
		// to be inflated first.
		mainView = (LinearLayout)findLayoutByName("tcy_chat");
		long time = System.currentTimeMillis() - timebefore;
		LogTcy.LogD("DialogChat findLayoutByName_mainView时间：" + time);
		
		chatswipelayout = (PulltoRefreshView)findViewByName(mainView,"chatswipelayout");
		
		ArrayList<ChatMessage> messagelist;
		// The cast requires getMessages to return an ArrayList. The adapter is given this list
		// object.
		if(conversation!=null)messagelist = (ArrayList<ChatMessage>) conversation.getMessages();
		else messagelist = new ArrayList<ChatMessage>();
		adapter = new ChatMessageAdapter(messagelist, data, this, conversation);
		chatswipelayout.setAdapter(adapter);
		
		chatswipelayout.setOnRefreshListener(this);
		chatswipelayout.setOnItemClickListener(itemClickListener);
		// Selecting position size, one past the last row, scrolls the list to its end.
		chatswipelayout.setSelection(messagelist.size());

		name = (TextView)findViewByName(mainView,"name");
		
		// The helper registers this as the listener and returns the view. A click reaches onClick,
		// which passes the view id to onExcuteClick. The handler methods below carry
		// InjectHandlerEvent names that match these view names.
		btn_keyboard = (ImageButton)setOnClickListener(mainView,"btn_keyboard",this);
        btn_emotion = (ImageButton)setOnClickListener(mainView,"btn_emotion",this);
        btn_plus = (ImageButton)setOnClickListener(mainView,"btn_plus",this);
        setOnClickListener(mainView,"btn_back",this);
        setOnClickListener(mainView,"btn_close",this);
        setOnClickListener(mainView,"chatswipelayoutRoot",this);
        
        input = (EditText)findViewByName(mainView,"input");
        input.setOnEditorActionListener(editorListener);
        input.setOnClickListener(onclickListener);
        input.setOnFocusChangeListener(onfocusChangeListener);
        input.addTextChangedListener(textWatcher);
        voicerecord = (Button)findViewByName(mainView,"voicerecord");
        voicerecord.setOnTouchListener(voiceButtonListener); 
        
        footExtraBar = new ChatFootExtraBar(this);

        setOnClickListener(mainView,"invite",this);
        send = (Button)setOnClickListener(mainView,"send",this);
        
        // Scrolls to the newest message when the root view's bottom edge moves down.
        mainView.addOnLayoutChangeListener(layoutchangelistener);
		
		// Must run after name is found and mainView exists: initTitle writes into name, and
		// RecordView wraps mainView.
		initData();

	    // With voice input turned off, the toggle is hidden and the text field is forced visible.
	    // onBtnKeyboardClicked also checks isChatVoice, so the mode can never switch.
	    if (!TcysdkconfigJsonReader.getInstance().isChatVoice()){  //去除语音消息输入
	        btn_keyboard.setVisibility(View.GONE);
	        input.setVisibility(View.VISIBLE);
	    }
	    // With image input turned off, the plus button is made INVISIBLE, which keeps its space,
	    // and send stays visible. hideSendButton only hides send when images are turned on.
	    if (!TcysdkconfigJsonReader.getInstance().isChatImage()){  //去除图片消息输入
	        btn_plus.setVisibility(View.INVISIBLE);
	        send.setVisibility(View.VISIBLE);
	        input.setVisibility(View.VISIBLE);
	    }
	}
	@SuppressLint("NewApi")
    OnLayoutChangeListener layoutchangelistener = new OnLayoutChangeListener(){
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
          // Example: oldBottom 1200 and bottom 1800 scrolls to the end; a bottom that shrinks, or
          // an empty adapter, does nothing.
          if((bottom > oldBottom) && (adapter.getCount()!=0))
          {
              refreshListViewtoLast();
          }
        }
   };
	
	private TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @SuppressWarnings("deprecation")
        @Override
        public void afterTextChanged(Editable s) {
            // Text is trimmed first, so input that is only spaces counts as empty and hides the
            // send button again.
            if (!Tools.isStringEmpty(input.getText().toString().trim())) {
                // 不为空
                send.setVisibility(View.VISIBLE);
            } else {
                //判断是否打开图片发送按钮，没打开就不需要设置发送键
                hideSendButton();
            }
        }
	};
	
	/**
	 * Hides send only when image sending is on. With it off, the send button stays visible even
	 * when the input is empty.
	 */
	private void hideSendButton () {
	    if (TcysdkconfigJsonReader.getInstance().isChatImage()){
	        send.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onPause() {
        // Throws away any recording in progress when the dialog pauses, so a half-held button
        // sends nothing.
        if (voiceRecorder != null){
            voiceRecorder.discardRecording();
        }
	}

	private void initData(){
		initTitle();
		initRecord(context,data);
	}

	/**
	 * Remark is used when it is non-null and non-empty, otherwise FriendName. Example: Remark ""
	 * with FriendName "A" while offline gives "A(离线)". When online, OnAppName appears inside the
	 * brackets.
	 */
	private void initTitle(){
		String nametext ;
		if((data.Remark != null) && (!data.Remark.equals(""))){
			nametext = data.Remark;
		}else{
			nametext = data.FriendName;
		}
		String statetext;
		if(data.State == FriendData.STATE_OFFLINE){
			statetext = "(离线)";
		}else{
			statetext = "("+data.OnAppName+"在线)";
		}
		name.setText((nametext + statetext));
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
          // A tap on any message row is handled like a tap on the background: the keyboard and
          // both panels close.
          onRootClicked();                     
        }
	    
	};
	
	
	private OnEditorActionListener editorListener = new OnEditorActionListener() {
        
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Both panels close on every editor action, not only on send.
            footExtraBar.hideFootExtraView();
            footExtraBar.hideEmotionExtraView();
            if(actionId == EditorInfo.IME_ACTION_SEND){
                // An empty field returns false, which lets the editor's default handling run.
                // Every other path returns true and consumes the action.
                if(input.getText().toString().equals("")){
                	return false;
                }
                // The text is read and sent before the field is cleared. In the other order an
                // empty string would be sent.
                sendTextMessage(input.getText().toString());
                input.setText("");
                
                hideSoftInput(input);
                hideSendButton();
                refreshListViewtoLast();
            }
            return true;
        }

	};
    private OnClickListener onclickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Tapping the field closes the panels, so only the soft keyboard covers the list.
            footExtraBar.hideFootExtraView();
            footExtraBar.hideEmotionExtraView();
            refreshListViewtoLast();
            LogTcy.LogD("input响应了点击事件");

        }
    };
    private OnFocusChangeListener onfocusChangeListener = new OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus closes the panels; losing focus changes nothing.
            if (hasFocus) {
                footExtraBar.hideFootExtraView();
                footExtraBar.hideEmotionExtraView();
            }
        }
    };

	
    @SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
    private OnTouchListener voiceButtonListener = new OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Releasing the button stops recording and sends when the length is positive (401
            // means nothing was recorded: no permission). The other actions besides down and move
            // reset the button and discard the recording.
            if(event.getAction() == MotionEvent.ACTION_UP){
                // The button is reset before stopping the recorder, so the overlay closes even if
                // stopping throws.
                setButtonPressed(v, false);
                try {
                    voiceRecorder.stopRecoding();
                    // 401 is positive, so it has to be tested before the length > 0 branch;
                    // otherwise that recording would be sent.
                    if(voiceRecorder.getVoiceLength() == 401){
                        Toast.makeText(context, "没有录音权限", Toast.LENGTH_SHORT).show();
                    }else if (voiceRecorder.getVoiceLength() > 0) {
                        sendVoiceMessage();
                    }else 
                        dialogRecord.showRecordErrorDialog();
                 } catch (Exception e) {
                    Toast.makeText(context, "发送失败，请检查录音权限是否开通！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                 }
            }else if(event.getAction() == MotionEvent.ACTION_DOWN){
                try {
                    setButtonPressed(v, true);
                    // If starting throws, the handler returns false for ACTION_DOWN. Android then
                    // delivers no more events of this gesture to the button, so no ACTION_UP stop
                    // follows.
                    voiceRecorder.startRecording();
                } catch (Exception e) {
                    setButtonPressed(v, false);
                    if(voiceRecorder != null) voiceRecorder.discardRecording();
                    Toast.makeText(context, "录音失败，请重试！", Toast.LENGTH_SHORT).show();
                    return false;
                }

            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
      
            }else{
                // Every action other than up, down and move, ACTION_CANCEL included, lands here.
                // Move does nothing, so dragging keeps recording.
                setButtonPressed(v, false);
                if(voiceRecorder != null) voiceRecorder.discardRecording();
            }
            return true;
        }

        // Keeps the button label and the recording overlay in step for both pressed states.
        private void setButtonPressed(View v, boolean pressed) {
            v.setPressed(pressed);
            if(pressed){
                voicerecord.setText("松开 结束");
                dialogRecord.showDialogRecordingDialog();
            }else {
                voicerecord.setText("按住 说话");
                dialogRecord.hideDialogRecordingDialog();
            }
        }
    };

	/**
	 * Configures the recorder returned for micImageHandler with the context, this friend's id and
	 * the single-chat type, so recordings are addressed to this friend.
	 */
	private void initRecord(Context context,FriendData data) {
		dialogRecord = new RecordView((LinearLayout) mainView);
		voiceRecorder = CtSnsVoiceRecorder.getInstance(micImageHandler);
		voiceRecorder.setContext(context);
		voiceRecorder.setToTargetId(data.FriendId);
		voiceRecorder.setChatType(ChatType.Chat);
	}

	@Override
	public void show(boolean isfromleft) {
		super.show(isfromleft);
		// Opening the dialog clears the conversation's unread state; with no conversation nothing
		// is marked.
		if(conversation!=null) conversation.markAllMessagesAsRead();
	}
	
	@Override
	public void onClick(View v) {
		onExcuteClick(this,v.getId());
	}
	@InjectHandlerEvent(name = "btn_back")
	private void onBackButtonClicked(){
	   	// Voice playback is stopped before leaving, so audio does not keep playing after the chat
	   	// closes.
	   	VoiceHelper.getInstance().stopPlayVoice();    //若在播放语音 聊天界面会关闭时 停止播放语音
		onBack();
	}
    @InjectHandlerEvent(name = "send")
    private void onSendButtonClicked(){
        // Does nothing on empty text. Otherwise it sends, clears the field, closes the keyboard
        // and panels through onRootClicked, then hides send and scrolls.
        if(input.getText() != null && !input.getText().toString().equals("")){
            sendTextMessage(input.getText().toString());
            input.setText("");
            onRootClicked();
            hideSendButton();
            refreshListViewtoLast();
        }         
    }
	@InjectHandlerEvent(name = "btn_close")
	@Override
	public void onClose() {
		super.onClose();
	}
    /** 
     * 点击页面，隐藏键盘
     */
    @InjectHandlerEvent(name = "chatswipelayoutRoot")
    public void onRootClicked() {
    	// Turning transcript mode off stops the list from scrolling by itself while the keyboard
    	// closes. Hide follows show, so the emotion panel always ends up hidden.
    	chatswipelayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
    	footExtraBar.showEmotionExtraView();
    	footExtraBar.hideEmotionExtraView();
        hideSoftInput(input);
        footExtraBar.hideFootExtraView();
    }
    
    
    /**
     * Swaps the text field for the hold-to-talk button, sets the toggle icon to the keyboard,
     * records STATE_KEYBOARD and hides the soft keyboard.
     */
    public void KeyChagetoVoice() {
        input.setVisibility(View.GONE);
        voicerecord.setVisibility(View.VISIBLE);
        int drawableid = Tools.getIdByName(context, "drawable", "tcy_button_keyboard");
        btn_keyboard.setBackgroundDrawable(context.getResources().getDrawable(
                drawableid));
        btn_keyboard_state= STATE_KEYBOARD;
        hideSoftInput(input);
    }
    /**
     * The reverse swap. It does not open the keyboard itself; onBtnKeyboardClicked calls
     * popSoftInput afterwards.
     */
    public void VoiceChagetoKey() {
        input.setVisibility(View.VISIBLE);
        voicerecord.setVisibility(View.GONE);
        int drawableid = Tools.getIdByName(context, "drawable", "tcy_button_voice");
        btn_keyboard.setBackgroundDrawable(context.getResources().getDrawable(
                drawableid));
		btn_keyboard_state= STATE_VOICE;
    }
	@InjectHandlerEvent(name = "btn_keyboard")
	public void onBtnKeyboardClicked(){
	    // Has no effect when voice input is turned off. STATE_VOICE, meaning the text field is
	    // showing, switches to voice and closes both panels; otherwise it goes back to text and
	    // opens the keyboard.
	    if(TcysdkconfigJsonReader.getInstance().isChatVoice()){
	        if (btn_keyboard_state == STATE_VOICE) {
	            KeyChagetoVoice();
	            footExtraBar.hideFootExtraView();
	            footExtraBar.hideEmotionExtraView();		
	        }else {
	            VoiceChagetoKey();
	            popSoftInput(input);
	
	        }
	    }
	}

	@InjectHandlerEvent(name = "btn_emotion")
	public void onBtnEmotionClicked(){
		// Always-scroll transcript keeps the list at its end while the panel opens. State other
		// than STATE_VOICE means the voice button is showing, so text input comes back first.
		chatswipelayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if(btn_keyboard_state != STATE_VOICE){
            VoiceChagetoKey();
		}
		// Toggles between the emotion panel and the soft keyboard; only one of them is open after
		// the click.
		if(footExtraBar.getIsEmotionExtraShowing()){
			footExtraBar.hideEmotionExtraView();
			popSoftInput(input);
		}else{
			hideSoftInput(input);
			footExtraBar.showEmotionExtraView();
			refreshListViewtoLast();
		}
	}
    /**
     * Looks up the drawable by resource name each time and sets it as btn_emotion's background.
     */
    public void setBtnEmotionBackgroundEmotion() {
        int drawableid = Tools.getIdByName(context, "drawable", "tcy_button_emotion");
        btn_emotion.setBackgroundDrawable(context.getResources().getDrawable(
                drawableid));
    }
    public void setBtnEmotionBackgroundKeyboard() {
        int drawableid = Tools.getIdByName(context, "drawable", "tcy_button_keyboard");
        btn_emotion.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
    }
	@InjectHandlerEvent(name = "btn_plus")
	public void onBtnPlusClicked() {
		chatswipelayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if(btn_keyboard_state != STATE_VOICE){
            VoiceChagetoKey();
		}
		
		if(footExtraBar.getIsFootExtraShowing()){
			footExtraBar.hideFootExtraView();
			popSoftInput(input);	
			refreshListViewtoLast();
		}else{
			hideSoftInput(input);
			footExtraBar.showFootExtraView();
		}
	}

	@InjectHandlerEvent(name = "invite")
	public void onBtnInviteClicked() {
        if(data.isDeleted){
            showIsNotFriend();
        }else{
            long nowtime = new Date().getTime();
            // Example: last accepted click at 10000 ms; a click at 12500 gives 2500 and is
            // refused, a click at 13001 is accepted. Refused clicks leave the timestamp unchanged,
            // so they do not extend the wait.
            if((nowtime - btninviteclicktime)>3000){ //3s内只邀请一次
                btninviteclicktime = nowtime;
                showLoading();
                
                // FriendId must be numeric, because parseInt throws NumberFormatException
                // otherwise. A true result means the reply comes later through onInviteFriend,
                // which hides the loading view.
                boolean workok = CallFriendWrapper.getInstance().getMyRoomInfo(Integer.parseInt(data.FriendId),this);
                if (!workok){
                    Toast.makeText(context, "获取您的房间信息失败", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }else{
                Toast.makeText(context, "您的邀请发送地过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
	}
	
	
	@Override
	public void onRefresh() {
		// Runs on a new thread only so it can sleep one second; the list work is moved back onto
		// the UI thread. context must be an Activity for that cast.
		new Thread(runonRefresh).start();	
	}

	
	Runnable runonRefresh = new Runnable() { 
		  
        @Override
        public void run() {
        	try {
				Thread.sleep(1000);
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(conversation == null || conversation.getMessages().size()==0){
							chatswipelayout.refreshComplete();
						} else {
							// Example: if showingcount is 20 and the adapter has 40 items after
							// loading, the selection becomes 40 - 20 - 1 = 19.
							int showingcount = Long.valueOf(conversation.getMsgCount()).intValue();
							// Loads up to 20 older messages, counted back from the oldest message
							// loaded so far. The conversation is then fetched again so the new
							// list can be read.
							conversation.loadMoreMsgFromDB(conversation.getMessages().get(0).getMsgId(),20,false);
							conversation = SnsBase.getInstance().getConversation(data.FriendId);
							// When the fetched list has no more messages than the adapter, there
							// was nothing older to show, and only the spinner is stopped.
							if(conversation.getMessages().size()<=adapter.getList().size()){
								chatswipelayout.refreshComplete();
							} else {
								adapter.setList((ArrayList<ChatMessage>) conversation.getMessages());
								adapter.notifyDataSetChanged();
								// The adapter is set again after its data changed so that the
								// setSelection that follows lands on the new rows.
								chatswipelayout.setAdapter(adapter);
								chatswipelayout.setSelection(adapter.getCount() - showingcount -1);
								chatswipelayout.refreshComplete();	
							}
						}
					}
				});
						
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }; 
	
	@Override
	public void refreshUI(){
        LogTcy.LogD("DialogChat refreshUI");
		// Transcript mode is turned off so the refresh does not move the list. The 50 ms delay
		// runs refreshNormal on the calling thread's Looper.
		chatswipelayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
            public void run() {
        		refreshNormal();
            }
        }, 50);
	}

	//刷新
	private void refreshNormal(){ 	
		// Fetches the conversation again each time, replaces the adapter's list and marks
		// everything read. While the dialog is open, every refresh therefore clears the unread
		// state.
		conversation = SnsBase.getInstance().getConversation(data.FriendId);
		List<ChatMessage> messages = conversation.getMessages();
        adapter.setList((ArrayList<ChatMessage>) messages);
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
	}

	/**
	 * These three ChatCallBack methods do nothing; the list is updated instead by
	 * refreshListViewtoLast and onEvent.
	 */
	@Override
	public void onError(int resultCode,String description) {
	}
	@Override
	public void onProgress(int progress,String status) {
	}
	@Override
	public void onSuccess() {
	}
	
    //当选择了图片和拍摄图片后
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == REQUEST_CODE_GETPIC) {
            // A gallery result with no Intent, or with no data Uri, is ignored.
            if (data != null) {
                Uri selectedImage = data.getData();
                
                if(selectedImage != null){
                	sendPicByUri(selectedImage);
                }
            }
          
          } else if (requestCode == REQUEST_CODE_CAMERA) {
            File cameraFile = footExtraBar.getCameraFile();
            LogTcy.LogD("resultCode:" + resultCode);
          
            //只排除取消的情况
            if (cameraFile != null && cameraFile.exists() && resultCode != Activity.RESULT_CANCELED){
            	sendPictureMessage(cameraFile.getAbsolutePath());
            }
          }
	}
	
	private void sendPicByUri(Uri selectedImage) {
		// Reads the file path from the MediaStore data column of the picked Uri.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn,
	                  null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = null;
				// The path stays null when the cursor has no first row or the column is missing.
				if (cursor.moveToFirst() && columnIndex >= 0) {
					picturePath = cursor.getString(columnIndex);
				}
				cursor.close();
				// No row or no data column, and the literal text "null", count as a missing path.
				if (picturePath != null && !picturePath.equals("null")) {
					sendPictureMessage(picturePath);
				} else {
					LogTcy.LogD("picturepath == null");
				}
			} else {
				// With no cursor, the Uri's own path is taken as a file path and sent only if that
				// file exists.
				File file = new File(selectedImage.getPath());
				if (!file.exists()) {
					LogTcy.LogD("file == null");
				} else {
					sendPictureMessage(file.getAbsolutePath());
				}
			}

	}

	public void sendTextMessage(String text) {
        // If the friend has removed the user, the deleted-friend notice is shown instead of
        // sending. Otherwise the text is sent with this as the callback.
        if(data.isDeleted){
            showIsNotFriend();
        }else{
            SnsBase.getInstance().sendTextMessage(text, data.FriendId, this);
            refreshListViewtoLast();
        }
	}
	
    private void sendVoiceMessage() {
        if(data.isDeleted){
            showIsNotFriend();
        }else{
            SnsBase.getInstance().sendVoiceMessage(voiceRecorder, data.FriendId, this);
            refreshListViewtoLast();
        }
    }
    private void sendPictureMessage(String path){
        if(data.isDeleted){
            showIsNotFriend();
        }else{
            SnsBase.getInstance().sendImageMessage(path, data.FriendId, this);
            refreshListViewtoLast();
        }
    }
    
    public void refreshListViewtoLast () {
        // Both runnables go to the calling thread's queue. With messages present, the refresh runs
        // at 0 ms and the scroll at 20 ms. With an empty conversation both run at 20 ms, and
        // messages with equal times run in the order they were posted, so the refresh always comes
        // before the scroll.
        Handler handler = new Handler();
        int time = 0;
        if (conversation.getMessages().size() == 0) {
            time = 20;
        }
        handler.postDelayed(new Runnable () {
            @Override
            public void run() {
                refreshNormal();
            }
        }, time);

        handler.postDelayed(new Runnable () {
            @Override
            public void run() {
                // Reads the conversation field that refreshNormal just replaced, so the scroll
                // reaches any message added by that refresh.
                chatswipelayout.setSelection(conversation.getMessages().size());
            }
        }, 20);
    }
    
    @Override
    public void onInviteFriend(final PlayerInfo playerInfo){
        // The work is posted to the UI thread through Tcysdk. An errorcode of 0 sends the invite,
        // and any other value shows playerInfo.msg.
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
  
            @Override
            public void run() {
                hideLoading();
                if(playerInfo.errorcode == 0){
                    // Sent with this dialog as the callback, like the other send paths.
                    SnsBase.getInstance().sendInviteMessage(playerInfo, data.FriendId, DialogChat.this);
                    refreshListViewtoLast();
                }else{
                    Toast.makeText(context, playerInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    } 
    
    /**
     * Builds a local text notice from the current user, with id "notfriendmessagecount" plus the
     * counter, for example notfriendmessagecount0 and then notfriendmessagecount1.
     */
    private void showIsNotFriend(){
        ChatMessage message = ChatMessage.getInstance(false, Type.TXT);
        message.setFrom(userPresenter.getUserID()+"");
        message.setMsgTime(new Date().getTime());
        message.setMsgId("notfriendmessagecount"+notfriendmessagecount);
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage("你与他已经不是好友关系了，需要重新验证通过后才能互发消息。。");
        message.setMessageBody(body);
        // In an empty conversation the notice text is sent through SnsBase instead, and the
        // counter is not advanced.
        if(conversation.getMessages().size()==0){
            SnsBase.getInstance().sendTextMessage("你与他已经不是好友关系了，需要重新验证通过后才能互发消息。。", data.FriendId, this);
            refreshListViewtoLast();
        }else{
            conversation.insertChatMessage(message);
            notfriendmessagecount++;
            refreshListViewtoLast();
        }
    }
    
    //隐藏软键盘
    private void hideSoftInput (EditText et) {
          // Hides the soft keyboard through PopSoftInputTools; both openers and closers of the
          // keyboard go through these two wrappers.
          PopSoftInputTools.HideSoftInput(et);
    }
      
    //弹出软键盘
    private void popSoftInput (EditText et) {
        // Opening the keyboard shrinks the visible list, so it scrolls to the newest message.
        PopSoftInputTools.PopSoftInput(et);
        refreshListViewtoLast();
    }
  
	//删除记录
	public void deleteMessage(String messageid){
		// The list is redrawn through refreshUI, after its 50 ms delay, without scrolling.
		conversation.deleteMessage(messageid);
		refreshUI();
	}

    public void setMessageListened(String messageid) {
        // Marks the message as listened in the conversation only; the list is not refreshed here.
        conversation.setMessageListened(messageid);
    }
	
	public FriendData getFriendData() {
		return data;
	}
	public void setFriendData(FriendData friendData) {
		this.data = friendData;
	}
	
	//获得消息总条数
	public long getMessagesCount(){
		// Returns 0 when no conversation exists.
		return conversation != null? conversation.getMsgCount() : 0;
	}
	
	public BeldaRoConversation getConversation(){
		// Fetches the conversation again and stores it, so callers and this dialog share the
		// newest object.
		conversation = SnsBase.getInstance().getConversation(data.FriendId);
		return conversation;
	}
	
	@Override
	public void onEvent(int resultCode, String msg, Hashtable<String, Object> data) {
		// The base class handles the event first, then the cases below.
		super.onEvent(resultCode, msg, data);	
		if(resultCode == TcysdkListener.SNS_NEWMESSAGE){  // 收到好友来信
			LogTcy.LogD("DialogChat new Message");
			//只处理当前聊天对象发来的消息
			if(data.containsKey("NewMessage")){
				ChatMessage chatMessage = (ChatMessage) data.get("NewMessage");
				if(chatMessage != null){
					// A new message whose text body is empty is ignored.
					if((chatMessage.getMessageBody() instanceof ChatTextMessageBody) && 
							((ChatTextMessageBody)chatMessage.getMessageBody()).getMessage().equals("")){
						return;
					}
					String fromFrinedId = getFriendData().FriendId;
					// Only messages whose sender is this friend refresh the list.
					if(fromFrinedId.equals(chatMessage.getFrom())){
						// Example: with 25 rows and the last visible position at 24, the user is
						// at the end, so the list refreshes and scrolls. If the user has scrolled
						// up, it refreshes in place.
						if (chatswipelayout.getLastVisiblePosition() == (chatswipelayout.getCount() - 1)) {
							refreshListViewtoLast();
						} else {
							refreshUI();
						}
					}
				}
			}
		}else if(resultCode == TcysdkListener.ON_ACTIVITY_RESULT) { // 回调
			// The result is unboxed from the event table; the requestCode and resultCode keys must
			// be present.
			int req = (Integer) data.get("requestCode");
			int res = (Integer) data.get("resultCode"); 
			Intent intent = (Intent)data.get("Intent");
			onActivityResult(req, res, intent);
		} else if(resultCode == TcysdkListener.SNS_ADDFRIEND_SUCCEED) { // 更新用户数据
			FriendData fd = (FriendData) data.get("FriendData");
			// The stored FriendData is replaced only when the event is for this dialog's friend.
			if(fd.FriendId.equals(this.data.FriendId)) this.data = fd;
		}else if(resultCode == TcysdkListener.SNS_DELETEDBYFRIEND){
		    String friendid =  data.get("friendid").toString();
		    if(friendid.equals(this.data.FriendId)){
		        // From here on, every send path and the invite button show the not-friend notice
		        // instead of sending.
		        this.data.isDeleted = true;
		    }
		}
	}

	@Override
	public boolean equals(Object dialog) {
		// Two chat dialogs are equal when they are for the same FriendId; any other object is not
		// equal.
		if(dialog instanceof DialogChat){
			return ((DialogChat)dialog).getFriendData().FriendId.equals(data.FriendId);
		} else {
			return false;
		}
	}
	
	public void addInputText(String text){
	    // Appends to the current text and moves the cursor to the end. Example: "ab" plus "c"
	    // gives "abc" with the cursor at 3.
	    String str = input.getText() + text;
		input.setText(str);
		input.setSelection(input.getText().length());
	}
}
