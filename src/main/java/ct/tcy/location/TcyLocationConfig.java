/*
 * Exposes a single constant, the location update interval, through a static getter.
 */
package ct.tcy.location;

/**
 * 定位配置
 */
public class TcyLocationConfig {
	//定位间隔(毫秒)
	private static final long INTERVAL = 2000;

	public static long getInterval() {
		return INTERVAL;
	}
}
