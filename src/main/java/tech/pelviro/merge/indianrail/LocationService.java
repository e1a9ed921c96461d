/*
 * An Android service with no binding: onBind returns null, so a bindService caller gets no
 * interface.
 */
package tech.pelviro.merge.indianrail;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that TrainLocator's PendingIntent names.
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
