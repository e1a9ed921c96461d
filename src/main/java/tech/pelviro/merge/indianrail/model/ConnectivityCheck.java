/*
 * Asked by screens before each request, it reports whether the platform's ConnectivityManager sees
 * a connected default network.
 */
package tech.pelviro.merge.indianrail.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityCheck {

	/**
	 * True only when an active network reports itself connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is up, and the null check turns that
		// into false.
		return networkInfo != null && networkInfo.isConnected();
	}
}
