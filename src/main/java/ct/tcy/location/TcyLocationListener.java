/*
 * Callback through which a location helper hands over each new location result.
 */
package ct.tcy.location;

/**
 * 定位监听器
 */
public interface TcyLocationListener {
	void onLocationChanged(TcyLocation location);
}
