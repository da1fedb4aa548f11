/*
 * Keeps one row per peer in an account-specific SQLite table, holding each conversation's latest
 * message and unread count, and rebuilds conversations from those rows. addFirstMessage and delete
 * gather their arguments on the calling thread, then write on the shared single-thread executor
 * and notify the DatabaseWriteListener from that thread. The query methods read synchronously on
 * the calling thread. Every database access locks dbOpenHelper, so writes, reads and closeDB never
 * overlap.
 */
package com.beldaro.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatMessageBody;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.tools.ProtocalKey;
import com.beldaro.tools.SingleThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷会话的存储: one row a peer with the conversation's last message and its unread count, so that
 * the conversations can be shown while the chat client is not connected. One database file per
 * account, like the admin messages.
 */
public class FirstMessageOperator {

	/**
	 * Owns the database connection and is the lock that every access synchronizes on; closeDB
	 * closes it.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;

	public FirstMessageOperator(Context context) {
		// The file name uses the account that is current at construction, so account abc gives
		// "ctabc_" plus the base name. An operator created before an account change keeps using
		// the old account's file.
		dbOpenHelper = new DataBaseOpenHelper(context,
				"ct" + BeldaRoManager.getInstance().getCurrentAccount()
						+ "_" + DataBaseData.DATABASE_NAME_FIRSTMESSAGE,
				DataBaseData.DATABASE_VERSION_FIRSTMESSAGE);
	}

	/**
	 * Writes (or rewrites) the conversation's row on the database thread; a conversation without a
	 * name or a message has nothing to keep.
	 */
	public void addFirstMessage(BeldaRoConversation conversation, final DatabaseWriteListener listener) {
		final String name = conversation.getConversationName();
		List<ChatMessage> messages = conversation.getMessages();
		// This early return calls the listener synchronously on the caller's thread, before any
		// database work, unlike the normal path.
		if (name == null || messages == null || messages.isEmpty()) {
			listener.onDatabaseWriteSuccess();
			return;
		}
		// Only the newest message, the list's last, is kept; earlier ones are not stored.
		ChatMessage message = messages.get(messages.size() - 1);
		// The values are copied now, on the caller's thread, so later changes to the conversation
		// or message do not reach the queued write.
		final ContentValues cv = new ContentValues();
		cv.put(ProtocalKey.MESSAGEID, message.getMsgId());
		cv.put(ProtocalKey.OTHERUSERID, name);
		cv.put(ProtocalKey.MESSAGETIME, message.getMsgTime());
		ChatMessageBody body = message.getMessageBody();
		// Without a body the body columns stay unset, so an update keeps the row's previous body
		// and an insert leaves those columns empty.
		if (body != null) {
			cv.put(ProtocalKey.MESSAGEBODY, body.getMessageContent());
			cv.put(ProtocalKey.MESSAGEBODYTYPE, body.getMessageBodyType());
		}
		cv.put(ProtocalKey.MESSAGESENDSTATE, message.getStatus() == null ? null : message.getStatus().name());
		cv.put(ProtocalKey.TYPEID, message.getTypeId());
		cv.put(ProtocalKey.ISREAD, message.isRead() ? 1 : 0);
		cv.put(ProtocalKey.ISLISTENED, message.getIsListened() ? 1 : 0);
		cv.put(ProtocalKey.DIRECT, message.getDirect() == Direct.SEND ? 1 : 0);
		ConversationType type = conversation.getType();
		// A null type is stored as Chat; the ordinal is read back as an index into
		// ConversationType.values().
		cv.put(ProtocalKey.CONVERSATIONTYPE, (type == null ? ConversationType.Chat : type).ordinal());
		cv.put(ProtocalKey.NOREADNUM, conversation.getUnreadMsgCount());
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (dbOpenHelper) {
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					// Updates first, keyed on the peer name, and inserts only when no row matched,
					// so a peer gets a new row only when none exists.
					if (db.update(DataBaseData.TABLE_NAME_FIRSTMESSAGE, cv, ProtocalKey.OTHERUSERID + "=?",
							new String[] { name }) == 0) {
						db.insert(DataBaseData.TABLE_NAME_FIRSTMESSAGE, null, cv);
					}
				}
				// Called on the executor thread, outside the lock, after the write.
				listener.onDatabaseWriteSuccess();
			}
		});
	}

	/** 删除快捷会话 */
	public void delete(final BeldaRoConversation conversation, final DatabaseWriteListener listener) {
		final String name = conversation.getConversationName();
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// A null name skips the delete but still reports success.
				if (name != null) {
					synchronized (dbOpenHelper) {
						dbOpenHelper.getWritableDatabase().delete(DataBaseData.TABLE_NAME_FIRSTMESSAGE,
								ProtocalKey.OTHERUSERID + "=?", new String[] { name });
					}
				}
				listener.onDatabaseWriteSuccess();
			}
		});
	}

	/** 某个用户的快捷会话，没有则返回null */
	public BeldaRoConversation getQuickConversation(String username) {
		// Returns the newest matching row, because query sorts by message time descending.
		List<BeldaRoConversation> list = query(ProtocalKey.OTHERUSERID + "=?", new String[] { username });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 所有快捷会话，最新的在前 */
	public List<BeldaRoConversation> getAllQuickConversation() {
		return query(null, null);
	}

	/**
	 * Runs on the calling thread. A null selection returns every row, newest message time first,
	 * and an empty table yields an empty list.
	 */
	private List<BeldaRoConversation> query(String selection, String[] args) {
		List<BeldaRoConversation> conversations = new ArrayList<BeldaRoConversation>();
		synchronized (dbOpenHelper) {
			Cursor c = dbOpenHelper.getReadableDatabase().query(DataBaseData.TABLE_NAME_FIRSTMESSAGE, null,
					selection, args, null, null, ProtocalKey.MESSAGETIME + " desc");
			while (c.moveToNext()) {
				conversations.add(getConversationFromCursor(c));
			}
			c.close();
		}
		return conversations;
	}

	/**
	 * Rebuilds the stored last message. IMAGE and VOICE body types get their own body classes; any
	 * other value becomes a text message, with a null text read as empty.
	 */
	private BeldaRoConversation getConversationFromCursor(Cursor c) {
		String name = c.getString(c.getColumnIndex(ProtocalKey.OTHERUSERID));
		int bodyType = c.getInt(c.getColumnIndex(ProtocalKey.MESSAGEBODYTYPE));
		String content = c.getString(c.getColumnIndex(ProtocalKey.MESSAGEBODY));
		boolean send = c.getInt(c.getColumnIndex(ProtocalKey.DIRECT)) == 1;
		ChatMessage message;
		ChatMessageBody body;
		if (bodyType == ChatMessageBody.IMAGE) {
			message = ChatMessage.getInstance(send, Type.IMAGE);
			body = new ChatImageMessageBody(content);
		} else if (bodyType == ChatMessageBody.VOICE) {
			message = ChatMessage.getInstance(send, Type.VOICE);
			body = new ChatVoiceMessageBody(content);
		} else {
			message = ChatMessage.getInstance(send, Type.TXT);
			body = new ChatTextMessageBody(content == null ? "" : content);
		}
		message.setMessageBody(body);
		String account = BeldaRoManager.getInstance().getCurrentAccount();
		// Direction decides the parties: a sent row makes the current account the sender and the
		// peer the receiver, and a received row swaps them.
		message.setFrom(send ? account : name);
		message.setTo(send ? name : account);
		message.setMsgId(c.getString(c.getColumnIndex(ProtocalKey.MESSAGEID)));
		message.setMsgTime(c.getLong(c.getColumnIndex(ProtocalKey.MESSAGETIME)));
		String state = c.getString(c.getColumnIndex(ProtocalKey.MESSAGESENDSTATE));
		if (state != null) {
			message.setStatus(Status.valueOf(state));
		}
		message.setTypeId(c.getInt(c.getColumnIndex(ProtocalKey.TYPEID)));
		message.setRead(c.getInt(c.getColumnIndex(ProtocalKey.ISREAD)) == 1);
		message.setIsListened(c.getInt(c.getColumnIndex(ProtocalKey.ISLISTENED)) == 1);

		// The conversation is filled by setters and holds only the one rebuilt message.
		BeldaRoConversation conversation = BeldaRoConversation.createConversation(true);
		conversation.setConversationName(name);
		conversation.setType(ConversationType.values()[c.getInt(c.getColumnIndex(ProtocalKey.CONVERSATIONTYPE))]);
		conversation.setUnreadMsgCount(c.getInt(c.getColumnIndex(ProtocalKey.NOREADNUM)));
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		messages.add(message);
		conversation.setMessages(messages);
		return conversation;
	}

	/** 关闭数据库 */
	public void closeDB() {
		synchronized (dbOpenHelper) {
			dbOpenHelper.close();
		}
	}
}
