package ct.tcy.location.base;

import ct.tcy.location.TcyLocationListener;

/**
 * 定位帮助类基类: a location backend that delivers each fix to its listeners.
 */
public abstract class TcyLocationHelper {
	/**
	 * @param isIgnoreLimit 是否无视参数限制，特权模式
	 */
	public abstract void addTcyLocationListener(TcyLocationListener listener, boolean isIgnoreLimit);

	/**
	 * LBS removes its listener from inside onLocationChanged, so implementations have to allow
	 * that.
	 */
	public abstract void removeTcyLocationListener(TcyLocationListener listener);
}
