/*
 * Process-wide slot for the latest location, read and written under the class lock; it is null
 * until first set.
 */
package ct.tcy.location;

/**
 * 最近一次定位结果
 */
public class TcyLocationData {
	private static TcyLocation tcyLocation;

	public static synchronized void setTcyLocation(TcyLocation location) {
		tcyLocation = location;
	}

	public static synchronized TcyLocation getTcyLocation() {
		return tcyLocation;
	}
}
