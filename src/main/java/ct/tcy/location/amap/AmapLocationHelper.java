/*
 * Wraps the AMap location client as a process-wide singleton that starts continuous high-accuracy
 * positioning on first use and passes each fix to registered listeners. Each SDK callback becomes
 * a fresh TcyLocation, which is saved through TcyLocationData and handed to each listener on a new
 * thread. Listeners added with isIgnoreLimit also go into a high-priority list. The client stops
 * after any callback while that list is empty, and only a privileged add restarts it; a failure
 * limit read from manifest meta-data also stops it.
 */
package ct.tcy.location.amap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationConfig;
import ct.tcy.location.TcyLocationData;
import ct.tcy.location.TcyLocationListener;
import ct.tcy.location.base.TcyLocationHelper;

import java.util.ArrayList;

/**
 * 高德定位帮助类
 */
public class AmapLocationHelper extends TcyLocationHelper implements AMapLocationListener{

	
	
	
	/**
	 * Set by getInstance and cleared only by onDestroy, so a getInstance after a destroy builds a
	 * new helper and client.
	 */
	static AmapLocationHelper _instance = null;

	//声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	
	//tcy location
	private TcyLocation tcyLocation = null;
	
	//定位失败次数
	private int failureCount = 0;
	//定位失败最大次数
	private int forbidMaxNumber;
	//Receiver 列表
	private ArrayList<TcyLocationListener> listenerList = new ArrayList<>();
	//高优先级TCYReceiver 列表
	private ArrayList<TcyLocationListener> listenerHighLevelList = new ArrayList<TcyLocationListener>();
	
	private Context context;
	
	private AmapLocationHelper(){}
	
	private AmapLocationHelper(Context context){
		
		try {
			//获取meta-data
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
			        PackageManager.GET_META_DATA);
			
			// If the key is missing the value is 0, and if the meta-data block is absent the
			// exception leaves it at 0; either way the first failed fix stops the client.
			forbidMaxNumber = appInfo.metaData.getInt("forbid_number");			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		onStart(context);
	}
	
	public synchronized static AmapLocationHelper getInstance(Context context){
		if (_instance == null) {
			_instance = new AmapLocationHelper(context);
		}
		
		return _instance;
	}


	/**
	 * 添加定位监听器
	 * @param listener 监听器 
	 * @param isIgnoreLimit 是否无视参数限制，特权模式
	 */
	@Override
	public void addTcyLocationListener(TcyLocationListener listener,
			boolean isIgnoreLimit) {
		
		// A privileged caller restarts a client that an earlier callback or the failure limit
		// stopped; ordinary callers never restart it.
		if (isIgnoreLimit && !locationClient.isStarted()) {  //无视限制开始定位
			locationClient.startLocation();
		}
		
		// A listener that is already registered is skipped, so adding it again with isIgnoreLimit
		// true does not put it in the high-priority list.
		if (listenerList != null && !listenerList.contains(listener)) {  //注册监听器
			addListener(listener, isIgnoreLimit);
			
			Log.e("LBS_SDK", "addTcyLocationListener success");
		}
		
		// The last fix goes out at once on the caller's thread, unlike the threaded delivery in
		// onLocationChanged.
		if (tcyLocation != null) {
			listener.onLocationChanged(tcyLocation);
		}
	}

	/***
	 * 移除定位监听器
	 */
	@Override
	public void removeTcyLocationListener(TcyLocationListener listener) {
		// Removing a listener leaves the client running until the next callback finds the
		// high-priority list empty.
		if (listenerList != null && listenerList.contains(listener)) {
			listenerList.remove(listener);
			
			Log.e("LBS_SDK", "removeTcyLocationListener success");
		}
		
		//判断是否无视参数限制，特权模式
		if (listenerHighLevelList != null && listenerHighLevelList.contains(listener)) {  //无视限制
			listenerHighLevelList.remove(listener);
			
			Log.e("LBS_SDK", "removeHighLevelTcyLocationListener success");
		}
	}
	

	/**
	 * 停止定位
	 *
	 */
	private void onStop() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}


	/***
	 * 销毁定位
	 */
	private void onDestroy() {
		onStop();

		if (locationClient != null) {
			locationClient.onDestroy();
		}

		locationClient = null;

		_instance = null;

		Log.e("LBS_SDK", "locationClient has destory");
	}
	
	
	/**
	 * 开始定位
	 * @param context_p
	 */
	private void onStart(Context context_p){
		context = context_p;
		
		Log.e("LBS_SDK", "location changed");

		// The client is built and started only once; later calls only replace the stored context.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context_p);
			
			locationClient.setLocationListener(this);
			
			AMapLocationClientOption locationOption = new AMapLocationClientOption();
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationOption.setNeedAddress(true);
			locationOption.setOnceLocation(false);
			locationOption.setWifiActiveScan(true);
			locationOption.setMockEnable(false);
			locationOption.setInterval(TcyLocationConfig.getInterval());
			
			locationClient.setLocationOption(locationOption);
			
			locationClient.startLocation();
		}
	}
	
	private void addListener(TcyLocationListener listener, boolean isIgnoreLimit) {
		
		listenerList.add(listener);
		
		if (isIgnoreLimit) {
			listenerHighLevelList.add(listener);
		}
	}

	/***
	 * 获取定位信息
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		
		Log.e("LBS_SDK", "location changed");
		
		tcyLocation = new TcyLocation();
		
		// A fix is valid unless it is null or both coordinates are exactly zero; latitude 0 with
		// longitude 116.4 still counts.
		boolean hasCoordinates = location == null || location.getLatitude() == 0 && location.getLongitude() == 0 ? false : true;
		
		if (location != null && hasCoordinates) { //定位成功

			Log.e("LBS_SDK", "lbs succeed");
			
			tcyLocation.setLatitude(location.getLatitude());
			tcyLocation.setLongitude(location.getLongitude());
			tcyLocation.setError(false);
			tcyLocation.setErrorInfo("");
			tcyLocation.setAddress(location.getAddress());
			tcyLocation.setCity(location.getCity());
			tcyLocation.setCountry(location.getCountry());
			tcyLocation.setDistrict(location.getDistrict());
			tcyLocation.setProvince(location.getProvince());
			tcyLocation.setStreet(location.getStreet());
			tcyLocation.setErrorCode(location.getErrorCode());
		} else {  //定位失败
			
			Log.e("LBS_SDK", "lbs failed");
			
			// The count is never reset on success, so with forbid_number 3 the third failed
			// callback since creation stops the client.
			failureCount += 1;  //记录定位失败次数
			
			if (failureCount >= forbidMaxNumber) {  //次数已满，停止定位
				onStop();
			}
			
			//生成空TcyLocation
			tcyLocation.setLatitude(0.0);
			tcyLocation.setLongitude(0.0);
			tcyLocation.setError(true);
			tcyLocation.setAddress("");
			tcyLocation.setCity("");
			tcyLocation.setCountry("");
			tcyLocation.setDistrict("");
			tcyLocation.setProvince("");
			tcyLocation.setStreet("");
			if (location == null) {
				tcyLocation.setErrorCode(-1);
				tcyLocation.setErrorInfo("location = null");
			} else {
				tcyLocation.setErrorCode(location.getErrorCode());
				// A positive SDK error code brings its own message; a code of zero or below, such
				// as a 0,0 fix, gets the fixed message.
				if (location.getErrorCode() > 0) {
					tcyLocation.setErrorInfo(location.getErrorInfo());
				} else {
					tcyLocation.setErrorInfo("定位信息获取不成功");
				}
			}
		}
		
		// Without a privileged listener the client stops after every callback, so ordinary
		// listeners get one fix per start.
		if (listenerHighLevelList.isEmpty()) {  //高级模式还是空，停止定位
			onStop();
		}
		
		//保存location
		TcyLocationData.setTcyLocation(tcyLocation);
		
		if (!listenerList.isEmpty()) {
			
			for (int i = 0; i < listenerList.size(); i++) {
				
				final TcyLocationListener tcyLocationListener = listenerList.get(i);
				if (tcyLocationListener == null) {
					continue;
				}

				// Each listener runs on its own thread, so a slow or throwing listener cannot
				// block the others. The thread reads the tcyLocation field only when it runs, so a
				// newer callback may already have replaced it.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Log.e("LBS_SDK", "tcyLocationListener changed");
							tcyLocationListener.onLocationChanged(tcyLocation);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		
	}
}
