package cl.lanmemex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cl.lanmemex.android.R;
import cl.lanmemex.android.adapter.ViewPagerFragmentAdapter;
import cl.lanmemex.android.fragments.DondeVieneFragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.android.dataframework.DataFramework;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pantalla principal: las cuatro pestañas de búsqueda en un ViewPager con sus títulos.
 */
public class LanmemexActivity extends SherlockFragmentActivity {

	private ViewPager mPager;
	private DondeVieneFragment dondeViene;
	private RecientesActivity.RecientesFragment recientes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_lanmemex);
		setSupportProgressBarIndeterminateVisibility(false);

		// La base de datos se abre antes de que cualquier pestaña la use.
		try {
			DataFramework.getInstance().open(this, getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		dondeViene = (DondeVieneFragment) pestana(0, new DondeVieneFragment());
		recientes = (RecientesActivity.RecientesFragment) pestana(3, new RecientesActivity.RecientesFragment());
		Map<String, SherlockListFragment> screens = new LinkedHashMap<String, SherlockListFragment>();
		screens.put(getString(R.string.tab_dondeviene), dondeViene);
		screens.put(getString(R.string.tab_porrecorrido), pestana(1, new PorRecorridoActivity.PorRecorridoFragment()));
		screens.put(getString(R.string.tab_pordireccion), pestana(2, new PorDireccionActivity.PorDireccionFragment()));
		screens.put(getString(R.string.tab_recientes), recientes);

		mPager = (ViewPager) findViewById(R.id.pager);
		// Todas las pestañas quedan creadas, para que otra pueda buscar en Dónde viene.
		mPager.setOffscreenPageLimit(screens.size() - 1);
		mPager.setAdapter(new ViewPagerFragmentAdapter(screens, getSupportFragmentManager()));
		((TitlePageIndicator) findViewById(R.id.indicator)).setViewPager(mPager);
	}

	/**
	 * Al recrearse la actividad el adaptador retoma los fragments guardados con el nombre que les
	 * dio; se usan esos en vez de los nuevos.
	 */
	private SherlockListFragment pestana(int posicion, SherlockListFragment nueva) {
		Fragment guardada = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + posicion);
		return guardada != null ? (SherlockListFragment) guardada : nueva;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_lanmemex, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_cercanos) {
			Intent intent = new Intent(this, LanmemexMapActivity.class);
			intent.putExtra("type", "cercanos");
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateRefreshStatus(boolean refreshing) {
		setSupportProgressBarIndeterminateVisibility(refreshing);
	}

	/**
	 * Recarga la lista de Recientes, después de que una búsqueda la cambió.
	 */
	public void updateRecientes() {
		recientes.updateAdapter();
	}

	/**
	 * Muestra Dónde viene y busca ahí el paradero.
	 */
	public void buscarParadero(String paradero) {
		mPager.setCurrentItem(0);
		dondeViene.buscarParadero(paradero);
	}
}
