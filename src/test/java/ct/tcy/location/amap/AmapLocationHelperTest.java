/*
 * Exercises AmapLocationHelper directly: how it hands fixes to listeners, keeps the latest in
 * TcyLocationData, stops after one fix or after repeated failures, and starts again for a
 * privileged listener. Each test starts from a null singleton and a full set of location
 * properties. storedOver moves Robolectric's main-looper clock forward one configured interval at
 * a time and samples the stored fix, while await only polls a listener's list.
 */
package ct.tcy.location.amap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.uc108.mobile.lbs.LBS;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationConfig;
import ct.tcy.location.TcyLocationData;
import ct.tcy.location.TcyLocationListener;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The fixes a listener was given, on whichever thread. */
	private static class Fixes implements TcyLocationListener {
		final List<TcyLocation> got = new CopyOnWriteArrayList<>();

		@Override
		public void onLocationChanged(TcyLocation location) {
			got.add(location);
		}
	}

	@Before
	public void setUp() {
		// The field is reachable from this package without reflection; clearing it makes the next
		// getInstance build a new helper.
		AmapLocationHelper._instance = null;
		System.setProperty("standin.location.latitude", "31.25");
		System.setProperty("standin.location.longitude", "121.5");
		System.setProperty("standin.location.province", "P");
		System.setProperty("standin.location.city", "C");
		System.setProperty("standin.location.district", "D");
		System.setProperty("standin.location.street", "S");
	}

	@After
	public void tearDown() {
		for (String key : new String[]{"latitude", "longitude", "province", "city", "district", "street"}) {
			System.clearProperty("standin.location." + key);
		}
	}

	/**
	 * Polls for about five seconds at most without idling the main looper, so the fixes must
	 * already have been delivered by earlier looper work or by another thread.
	 */
	private static void await(Fixes fixes, int count) throws InterruptedException {
		for (int i = 0; i < 500 && fixes.got.size() < count; i++) {
			Thread.sleep(10);
		}
		assertEquals(count, fixes.got.size());
	}

	/** The distinct fixes stored in TcyLocationData now and over the given number of intervals. */
	private static List<TcyLocation> storedOver(int intervals) {
		List<TcyLocation> stored = new ArrayList<>();
		for (int i = 0; i <= intervals; i++) {
			// The first pass idles with zero duration, running only tasks already due; each later
			// pass moves the clock one interval, so storedOver(5) takes six samples, at 0 and at 1
			// to 5 intervals.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 0 : TcyLocationConfig.getInterval()));
			TcyLocation location = TcyLocationData.getTcyLocation();
			// Distinct by contains, so a fix that stays stored across several passes counts once.
			if (location != null && !stored.contains(location)) {
				stored.add(location);
			}
		}
		return stored;
	}

	@Test
	public void startedThroughLbsDeliversAndStoresFix() throws Exception {
		LBS.getInstance().init(context, true);
		Fixes fixes = new Fixes();
		AmapLocationHelper.getInstance(context).addTcyLocationListener(fixes, false);
		// With no privileged listener it takes one fix and stops.
		assertEquals(1, storedOver(5).size());
		await(fixes, 1);
		TcyLocation fix = fixes.got.get(0);
		assertSame(fix, TcyLocationData.getTcyLocation());
		assertFalse(fix.isError());
		assertEquals(31.25, fix.getLatitude(), 0);
		assertEquals(121.5, fix.getLongitude(), 0);
		assertEquals("P", fix.getProvince());
		assertEquals("C", fix.getCity());
		assertEquals("D", fix.getDistrict());
		assertEquals("S", fix.getStreet());
	}

	@Test
	public void listenerAddedAfterFixGetsItAtOnce() {
		AmapLocationHelper helper = AmapLocationHelper.getInstance(context);
		shadowOf(getMainLooper()).idle();
		Fixes late = new Fixes();
		helper.addTcyLocationListener(late, false);
		// Checked with no idling or waiting, so the stored fix is handed over inside
		// addTcyLocationListener itself.
		assertEquals(1, late.got.size());
		assertSame(TcyLocationData.getTcyLocation(), late.got.get(0));
	}

	@Test
	public void stopsAfterForbidNumberFailures() throws Exception {
		// An empty latitude makes every fix an error, with code 12 and "no position" unless the
		// settings name others.
		System.setProperty("standin.location.latitude", "");
		Fixes fixes = new Fixes();
		AmapLocationHelper.getInstance(context).addTcyLocationListener(fixes, true);
		// Eleven samples across ten intervals hold only three distinct failures, so locating has
		// stopped after the third.
		List<TcyLocation> stored = storedOver(10);
		assertEquals(3, stored.size());
		TcyLocation last = stored.get(2);
		assertTrue(last.isError());
		assertEquals(12, last.getErrorCode());
		assertEquals("no position", last.getErrorInfo());
		await(fixes, 3);

		// A privileged listener starts it again.
		AmapLocationHelper.getInstance(context).addTcyLocationListener(new Fixes(), true);
		// With the latitude still empty, the samples at the current time and one interval later
		// see a single distinct stored location.
		assertEquals(1, storedOver(1).size());
	}
}
