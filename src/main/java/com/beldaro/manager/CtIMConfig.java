package com.beldaro.manager;

import android.os.Environment;

import com.beldaro.tools.FileUtils;
import com.beldaro.tools.LogIM;

public class CtIMConfig {
	
	//IM相关：
	private static CtIMConfig ctIMConfig;
	
	private int loadMessagesCount;
	
	private int overtime;  //用于配置消息是否超时
	
	private boolean isNeesImage;
	
	private boolean isNeedVoice;
	
	private int friendDebugPort;
	
	private CtIMConfig(){
		// Defaults: load 20 messages per page, overtime 10; image and voice flags start false.
		loadMessagesCount = 20;  //默认为20条
		overtime = 10;  //默认为10
		
		friendDebugPort = 1505;
		try {
			// The debug port may be overridden by an integer in this file; a missing file,
			// non-numeric text or any read error keeps 1505.
			String port = FileUtils.readFile(Environment.getExternalStorageDirectory() + "/tcy/tcysdk/imdata/config/IMConfig.txt");
			LogIM.LogD("port:" + port);
			friendDebugPort = Integer.parseInt(port);
		} catch (Exception e) {
			// Reset because a failed parse leaves the earlier default, and the file read may throw
			// before assignment.
			friendDebugPort = 1505;
		}
		
	}
	
	/**
	 * Lazy singleton with no locking, so two threads calling at once may build two instances.
	 */
	public static CtIMConfig getInstance(){
		if(ctIMConfig == null){
			ctIMConfig = new CtIMConfig();
		}
		return ctIMConfig;
	}
	
	
	/**
	 * @return the loadMessagesCount
	 */
	public int getLoadMessagesCount() {
		return loadMessagesCount;
	}

	/**
	 * @param loadMessagesCount the loadMessagesCount to set
	 */
	public void setLoadMessagesCount(int loadMessagesCount) {
		this.loadMessagesCount = loadMessagesCount;
	}

	/**
	 * @return the overtime
	 */
	public int getOvertime() {
		return overtime;
	}

	/**
	 * @param overtime the overtime to set
	 */
	public void setOvertime(int overtime) {
		this.overtime = overtime;
	}

	/**
	 * @return the isNeesImage
	 */
	public boolean getIsNeesImage() {
		return isNeesImage;
	}

	/**
	 * @param isNeesImage the isNeesImage to set
	 */
	public void setIsNeedImage(boolean isNeesImage) {
		this.isNeesImage = isNeesImage;
	}

	/**
	 * @return the isNeedVoice
	 */
	public boolean getIsNeedVoice() {
		return isNeedVoice;
	}

	/**
	 * @param isNeedVoice the isNeedVoice to set
	 */
	public void setIsNeedVoice(boolean isNeedVoice) {
		this.isNeedVoice = isNeedVoice;
	}
	
	/**获取好友服务调试端口*/
	public int getFriendDebugPort(){
		return friendDebugPort;
	}

}
