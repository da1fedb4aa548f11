/*
 * Holds process-wide chat state in one lazily created instance: the application context, two
 * database operators (admin messages and first messages) and an in-memory list of user-defined
 * conversations. init must run first, because the operator getters rebuild a missing operator from
 * the stored context. closeDB releases both operators' databases. The static operator class in
 * this package reads and changes this state.
 */
package com.beldaro;

import android.content.Context;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.database.AdminMessageOperator;
import com.beldaro.chat.database.FirstMessageOperator;

import java.util.ArrayList;
import java.util.List;

public class CtSnsGlobalData {

	private Context getApplicationCpntext;
	private static CtSnsGlobalData ctSnsGlobalData;
	private List<BeldaRoConversation> userDefineConversationlist;
	private AdminMessageOperator adminMessageOperator;
	private FirstMessageOperator firstMessageOperator;
	private Context applicationContext;

	private CtSnsGlobalData() {
	}

	public static CtSnsGlobalData getInstance() {
		// The instance is built on the first call and reused after that. The constructor sets
		// nothing, so every field stays null until init runs.
		return ctSnsGlobalData == null ? ctSnsGlobalData = new CtSnsGlobalData()
				: ctSnsGlobalData;
	}

	public void init(Context applicationContext) {
		this.applicationContext = applicationContext;
		// Each init call replaces the conversation list with a new empty one, which drops any
		// conversations added before it.
		userDefineConversationlist = new ArrayList<BeldaRoConversation>();
		adminMessageOperator = new AdminMessageOperator(applicationContext);
		firstMessageOperator = new FirstMessageOperator(applicationContext);
		this.applicationContext = applicationContext;
	}
    public void closeDB(){
    	// The operators are null if init never ran, so each close is guarded.
    	if(adminMessageOperator!=null){
    		adminMessageOperator.closeDB();
    	}
    	if(firstMessageOperator!=null){
    		firstMessageOperator.closeDB();
    	}
    }
    /*
	 * For BeldaRoMessage
	 */
	public AdminMessageOperator getAdminMessageOperator() {
		// The operator is rebuilt on demand from applicationContext, which is still null if init
		// has not been called.
		if (adminMessageOperator == null) {
			adminMessageOperator = new AdminMessageOperator(applicationContext);
		}
		return adminMessageOperator;
	}

	/*
	 * For GetUserMessage
	 */

	public FirstMessageOperator getFirstMessageOperator() {
		if (firstMessageOperator == null) {
			firstMessageOperator = new FirstMessageOperator(applicationContext);
		}
		return firstMessageOperator;
	}

	/*
	 * For UserDefineConversation
	 */
	public List<BeldaRoConversation> getUserDefineConversations() {
		return userDefineConversationlist;
	}

	public void setUserDefineConversations(
			List<BeldaRoConversation> extConversationInfos) {
		// This stores the caller's list itself, so later changes through either reference affect
		// the same list.
		this.userDefineConversationlist = extConversationInfos;
	}
}
