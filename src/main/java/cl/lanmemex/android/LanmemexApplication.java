/*
 * Application subclass that starts ACRA crash reporting, set up by the class annotation, before
 * the base onCreate runs.
 */
package cl.lanmemex.android;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", formUri = "http://log.crashreports.example/report")
public class LanmemexApplication extends Application {
	@Override
	public void onCreate() {
		ACRA.init(this);
		super.onCreate();
	}
}
