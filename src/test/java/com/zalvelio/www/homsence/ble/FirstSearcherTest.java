package com.zalvelio.www.homsence.ble;

import android.app.Application;

import com.cyrorio.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.homsence.host.AndroidHost;
import com.zalvelio.www.homsence.station.HomeSensorStation;
import com.zalvelio.www.homsence.ui.InitActivity;
import com.zalvelio.www.homsence.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstSearcherTest {

	private AndroidHost host;
	private HomeSensorStation station;

	@After
	public void tearDown() {
		host.shutdown();
		station.close();
	}

	@Test
	public void firstPairingBindsTheFirstHomeSensorAndOpensLogin() throws Exception {
		final Application app = Stations.app();
		station = Stations.example();
		host = new AndroidHost();
		host.launch(InitActivity.class);
		Stations.await(host, new Callable<Boolean>() {
			public Boolean call() {
				return host.current() instanceof FragmentLoaderActivity;
			}
		});
		assertEquals(Stations.NAME, SPUtils.getBindedDevice(app));
		assertTrue(station.isConnected());
	}
}
