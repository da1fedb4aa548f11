/*
 * Stores admin-type chat messages in a per-account SQLite table and reads them back as text
 * ChatMessage objects. addAdminMessage hands its write to an executor task, which looks the
 * message up by id and then inserts or updates it; the other methods run on the caller's thread.
 * Every database call locks on the single DataBaseOpenHelper. Every row becomes a message through
 * getAdminMessageFromCursor, so rows and objects share one column mapping. Database failures are
 * printed and become null, zero or a no-op.
 */
package com.beldaro.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.listener.DatabaseWriteListener;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.easemobchat.EaseMobChatMessage;
import com.beldaro.tools.SingleThreadExecutor;

import java.util.ArrayList;

/**
 * 管理类消息的增删改查操作.
 * 
 */
public class AdminMessageOperator {

	/**
	 * Built once in the constructor. Every method below locks on it, so reads and writes from the
	 * executor thread and from callers run one at a time.
	 */
	private DataBaseOpenHelper dbOpenHelper = null;
	/**
	 * Values stored in the isRead column. When reading, only READ maps to true.
	 */
	private final int READ = 1;
	private final int UNREAD = 0;

	// 以当前账号对应的数据库构造一个管理类
	public AdminMessageOperator(Context context) {
		// The file name is "ct" + account + "_adminmessages.db", so account 42 gives
		// ct42_adminmessages.db. DataBaseOpenHelper.onCreate creates the adminmessages table
		// because this name contains DATABASE_NAME_ADMINMESSAGE. The account is read here, so each
		// instance stays bound to the account that was current when it was built.
		try {
			dbOpenHelper = new DataBaseOpenHelper(context,
					"ct" + BeldaRoManager.getInstance().getCurrentAccount()
							+ "_" + DataBaseData.DATABASE_NAME_ADMINMESSAGE,
					DataBaseData.DATABASE_VERSION_ADMINMESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入或更新信息
	 * @param adminMessage 新插入或更新的消息
	 */
	public void addAdminMessage(final ChatMessage adminMessage,
			DatabaseWriteListener databaseWriteListener) {
		// Despite the name, a message whose id is already stored is updated rather than added
		// again. The write and the listener callback happen later on the executor thread, not
		// before this returns.
		updateAdminMessage(adminMessage, databaseWriteListener);
	}

	private void updateAdminMessage(final ChatMessage adminMessage,
			final DatabaseWriteListener databaseWriteListener) {
		// The table has no unique key on AdminMessageID, so this id lookup is what decides between
		// insert and update.
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ChatMessage storedMessage = query(adminMessage.getMsgId());
				if (storedMessage == null) {
					insert(adminMessage);
				} else {
					// The write is skipped when equals reports the stored copy as equal. The
					// listener is told of success in every branch, including when insert or update
					// printed a database error.
					if (!storedMessage.equals(adminMessage)) {
						update(adminMessage);
					}
				}
				databaseWriteListener.onDatabaseWriteSuccess();
			}
		});

	}

	/**
	 * 增加一条聊天信息
	 * 
	 */
	private void insert(ChatMessage adminMessage) {
		// The body must be a ChatTextMessageBody. The cast runs before the try below, so any other
		// body type throws out of this method.
		ContentValues cv = new ContentValues();
		cv.put("AdminMessageID", adminMessage.getMsgId());
		// When attributes are null the column stays NULL, and getAdminMessageFromCursor then
		// leaves attributes unset.
		if (adminMessage.getAttributes() != null) {
			cv.put("AdminMessageContent", adminMessage.getAttributes()
					.toString());
		}
		cv.put("TypeID", adminMessage.getTypeId());
		cv.put("isRead", adminMessage.isRead() ? READ : UNREAD);
		cv.put("AdminMessageFrom", adminMessage.getFrom());
		cv.put("AdminMessageTo", adminMessage.getTo());
		cv.put("AdminMessageBody",
				((ChatTextMessageBody) adminMessage.getMessageBody())
						.getMessage());
		// The time goes in as a decimal string. The column is declared long, which gives it
		// NUMERIC affinity in SQLite, so the value is stored as an integer and ordering by time is
		// numeric.
		cv.put("AdminMessageTime", "" + adminMessage.getMsgTime());
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db != null) {
					db.insert(DataBaseData.TABLE_NAME_ADMINMESSAGE, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 某消息类别的所有信息已读
	 * @param typeId 消息类别
	 */
	public void makeMessagesRead(int typeId) {
		// Runs on the caller's thread and writes each row with its own update call, each taking
		// the lock separately. Nothing happens when the type has no rows, because query returns
		// null then.
		ArrayList<ChatMessage> messages = query(typeId);
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				messages.get(i).setRead(true);
				update(messages.get(i));
			}
		}
	}

	/**
	 * 获得所有消息
	 * @return 所有管理类消息列表，没有消息则返回null
	 */
	public ArrayList<ChatMessage> getAllAdminMessage() {
		// Rows are read without ORDER BY and each one is added at index 0, so the list is the
		// reverse of cursor order. An empty table gives null, not an empty list.
		ArrayList<ChatMessage> adminMessageList;
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db != null) {

					Cursor c = db.query(DataBaseData.TABLE_NAME_ADMINMESSAGE,
							null, null, null, null, null, null);
					if (!c.moveToFirst()) {
						c.close();
						return null;
					}
					adminMessageList = new ArrayList<ChatMessage>();

					do {
						adminMessageList
								.add(0, getAdminMessageFromCursor(c));
					} while (c.moveToNext());
					c.close();
				} else {
					adminMessageList = null;
				}
			} catch (Exception e) {
				adminMessageList = null;
				e.printStackTrace();
			}
		}
		return adminMessageList;
	}

	/**
	 * 获得某类别消息未读数量
	 * @param typeId 消息类别
	 */
	public int getUnReadMessageNum(int typeId) {
		// Counts rows of this type whose isRead is 0. For an empty result, the moveToFirst check
		// returns 0 before getCount is reached.
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db == null)
					return 0;
				Cursor c = db
						.query(DataBaseData.TABLE_NAME_ADMINMESSAGE,
								null,
								"TypeID=? and isRead=?",
								new String[] { typeId + "", UNREAD + "" },
								null, null, null, null);

				if (!c.moveToFirst()) {
					c.close();
					return 0;
				}

				int size = c.getCount();
				c.close();
				return size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	// 根据消息id查询消息,没有则返回null
	public ChatMessage query(String messageId) {
		// If several rows share the id, only the first one the cursor returns is read. A row whose
		// time cannot be parsed throws inside getAdminMessageFromCursor, and the result here is
		// null.
		synchronized (dbOpenHelper) {
			try {
				ChatMessage data;
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db == null)
					return null;
				Cursor c = db.query(DataBaseData.TABLE_NAME_ADMINMESSAGE, null,
						"AdminMessageID=?", new String[] { messageId }, null,
						null, null);
				if (!c.moveToFirst()) {
					c.close();
					return null;
				}

				data = getAdminMessageFromCursor(c);
				c.close();
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * 获取某类别的所有消息
	 * @param typeId 消息类别
	 * @return 类别为 typeId的所有消息，没有消息返回null
	 */
	public ArrayList<ChatMessage> query(int typeId) {
		// Like getAllAdminMessage, this lists rows of one type in reverse cursor order. It returns
		// null when no rows match or on any error.
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db == null)
					return null;
				Cursor c = db.query(DataBaseData.TABLE_NAME_ADMINMESSAGE, null,
						"TypeID=?", new String[] { typeId + "" }, null, null,
						null);
				if (!c.moveToFirst()) {
					c.close();
					return null;
				}
				ArrayList<ChatMessage> adminMessageList = new ArrayList<ChatMessage>();
				do {
					adminMessageList.add(0, getAdminMessageFromCursor(c));
				} while (c.moveToNext());
				c.close();
				return adminMessageList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 获取 typeId类型中所有消息中时间最近的adminMessageNum条消息
	 * @param typeId 消息类别数组
	 * @param adminMessageNum 消息数量
	 * @return 最新的adminMessageNum条消息,若没有消息，则返回null
	 */
	public ArrayList<ChatMessage> getAdminMessageBytypeId(int[] typeId,
			int adminMessageNum) {
		synchronized (dbOpenHelper) {
			if (typeId == null) {
				return null;
			}
			ArrayList<ChatMessage> adminMessageList;
			try {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				if (db != null) {
					// Builds one ? per type id plus the closing parenthesis that follows "in(".
					// For example, {3,7} gives "?,?)", and the ids are bound as strings.
					StringBuilder sb = new StringBuilder();
					String[] strTypeId = new String[typeId.length];
					for (int i = 0; i < typeId.length; i++) {
						sb.append("?");
						if (i == typeId.length - 1) {
							sb.append(")");
						} else
							sb.append(",");
						strTypeId[i] = typeId[i] + "";
					}
					Cursor c = db
							.rawQuery(
									"select * from "
											+ DataBaseData.TABLE_NAME_ADMINMESSAGE
											+ " where TypeId in("
											+ sb.toString()
											+ " order by AdminMessageTime desc limit 0,"
											+ adminMessageNum, strTypeId);
					if (!c.moveToFirst()) {
						c.close();
						return null;
					}

					adminMessageList = new ArrayList<ChatMessage>();

					// The query returns the newest adminMessageNum rows, newest first. Inserting
					// each at index 0 puts the list oldest first, so times 30,20,10 with limit 3
					// become [10,20,30].
					do {
						adminMessageList
								.add(0, getAdminMessageFromCursor(c));
					} while (c.moveToNext());
					c.close();

				} else {
					adminMessageList = null;
				}
			} catch (Exception e) {
				adminMessageList = null;
				e.printStackTrace();
			}
			return adminMessageList;
		}
	}

	// 更新数据库中消息的方法
	public void update(ChatMessage adminMessage) {
		// ContentValues对象用于填充数据库的行数据
		ContentValues cv = new ContentValues();
		// Uses the same column mapping as insert and matches on AdminMessageID, so every row with
		// that id gets these values. AdminMessageContent is put only when attributes are non-null,
		// so, unlike insert, a null keeps the stored content as it was.
		cv.put("AdminMessageID", adminMessage.getMsgId());
		if (adminMessage.getAttributes() != null) {
			cv.put("AdminMessageContent", adminMessage.getAttributes()
					.toString());
		}
		cv.put("TypeID", adminMessage.getTypeId());
		cv.put("isRead", adminMessage.isRead() ? READ : UNREAD);
		cv.put("AdminMessageFrom", adminMessage.getFrom());
		cv.put("AdminMessageTo", adminMessage.getTo());
		cv.put("AdminMessageTime", "" + adminMessage.getMsgTime());
		cv.put("AdminMessageBody",
				((ChatTextMessageBody) adminMessage.getMessageBody())
						.getMessage());
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db != null) {
					db.update(DataBaseData.TABLE_NAME_ADMINMESSAGE, cv,
							"AdminMessageID=?",
							new String[] { adminMessage.getMsgId() });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 根据信息id 删除该消息
	 * @param messageId 消息id
	 */
	public void delete(String messageId) {
		// Removes every row with this id. An id that is not stored deletes nothing.
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db != null) {
					db.delete(DataBaseData.TABLE_NAME_ADMINMESSAGE,
							"AdminMessageID=?", new String[] { messageId });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据信息 type_id 删除消息
	 * @param typeId 消息类别
	 */
	public void delete(int typeId) {
		// Removes all rows of the given type.
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				if (db != null) {
					db.delete(DataBaseData.TABLE_NAME_ADMINMESSAGE, "TypeID=?",
							new String[] { typeId + "" });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 读取指针当前指向的消息
	private ChatMessage getAdminMessageFromCursor(Cursor c) {
		// Each row is rebuilt as a text message whose body holds AdminMessageBody, with the other
		// fields copied from their columns. Long.valueOf throws on a null or non-numeric time, and
		// the calling query's catch handles it.
		ChatMessage data = new EaseMobChatMessage(false, Type.TXT);
		data.setFrom(c.getString(c.getColumnIndex("AdminMessageFrom")));
		data.setTo(c.getString(c.getColumnIndex("AdminMessageTo")));
		String time = c.getString(c.getColumnIndex("AdminMessageTime"));
		data.setMsgTime(Long.valueOf(time));
		data.setMsgId(c.getString(c.getColumnIndex("AdminMessageID")));
		if (c.getString(c.getColumnIndex("AdminMessageContent")) != null)
			data.setAttributes(c.getString(c
					.getColumnIndex("AdminMessageContent")));
		data.setTypeId(c.getInt(c.getColumnIndex("TypeID")));
		ChatTextMessageBody chatTextMessageBody = new ChatTextMessageBody();
		chatTextMessageBody.setMessage(c.getString(c
				.getColumnIndex("AdminMessageBody")));
		data.setMessageBody(chatTextMessageBody);
		// Any isRead value other than READ is treated as unread.
		if (c.getInt(c.getColumnIndex("isRead")) == READ) {
			data.setRead(true);
		} else {
			data.setRead(false);
		}
		return data;
	}

	/** 关闭数据库 */
	public void closeDB() {
		// Takes the same lock, so the database cannot be closed while another method is using it.
		synchronized (dbOpenHelper) {
			try {
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
