/*
 * Drives LBS through one location request per test and checks what its callback gets. A configured
 * fix becomes PositionData, and a missing latitude gives null with the error location.
 */
package com.uc108.mobile.lbs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.amap.AmapLocationHelper;

@RunWith(RobolectricTestRunner.class)
public class LBSTest {
	/**
	 * Copy-on-write lists because the callback may add from another thread while the test thread
	 * polls; they also accept the null PositionData of a failed fix.
	 */
	private final List<PositionData> positions = new CopyOnWriteArrayList<>();
	private final List<TcyLocation> locations = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		// A fresh location helper for each case.
		ReflectionHelpers.setStaticField(AmapLocationHelper.class, "_instance", null);
		LBS.getInstance().init(RuntimeEnvironment.getApplication(), true);
	}

	@After
	public void tearDown() {
		// Clears the override so an empty or custom latitude does not carry into later tests in
		// the same JVM.
		System.clearProperty("standin.location.latitude");
	}

	/**
	 * Pumps the main looper up to 500 times, 10 ms apart (about five seconds at most), until a
	 * callback arrives, then requires exactly one.
	 */
	private void locate() throws InterruptedException {
		LBS.getInstance().startLocation((positionData, location) -> {
			positions.add(positionData);
			locations.add(location);
		});
		for (int i = 0; i < 500 && locations.isEmpty(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, locations.size());
	}

	@Test
	public void turnsFixIntoPositionData() throws Exception {
		// Only the latitude is overridden; the longitude and address parts keep their configured
		// values, which the later assertions expect.
		System.setProperty("standin.location.latitude", "22.5");
		locate();
		PositionData data = positions.get(0);
		assertEquals(22.5, data.Latitude, 0);
		assertEquals(120.1245, data.Longitude, 0);
		assertEquals("浙江省", data.ProvinceName);
		assertEquals("杭州市", data.CityName);
		assertEquals("西湖区", data.DistrictName);
		assertEquals("文三路", data.Street);
	}

	@Test
	public void failedFixGivesNoPosition() throws Exception {
		// An empty latitude makes the location client report an error fix, code 12 unless the
		// settings name another.
		System.setProperty("standin.location.latitude", "");
		locate();
		assertNull(positions.get(0));
		assertTrue(locations.get(0).isError());
		assertEquals(12, locations.get(0).getErrorCode());
	}
}
