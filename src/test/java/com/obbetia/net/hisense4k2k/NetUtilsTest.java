/*
 * Checks that NetUtils.checkConnect reports the state of whatever active network the
 * ConnectivityManager shadow holds.
 */
package com.obbetia.net.hisense4k2k;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Test
	public void checkConnectFollowsTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null context yields true without consulting any network.
		assertTrue(NetUtils.checkConnect(null));
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		// A connected active network gives true; a disconnected one, or no active network at all,
		// gives false.
		assertTrue(NetUtils.checkConnect(context));
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(NetUtils.checkConnect(context));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(NetUtils.checkConnect(context));
	}
}
