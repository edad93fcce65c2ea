/*
 * Fills the about text from the about string, using the app name and the installed version name.
 */
package cl.lanmemex.android.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cl.lanmemex.android.R;

/**
 * Diálogo "Acerca de": el nombre de la aplicación y su versión.
 */
public class DialogAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_about);
		String version = "";
		try {
			// If the lookup of its own package fails, the version stays empty and the text is
			// still shown.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.txt_about)).setText(getString(R.string.about, getString(R.string.app_name), version));
	}
}
