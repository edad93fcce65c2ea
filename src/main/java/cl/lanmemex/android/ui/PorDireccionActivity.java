/*
 * Looks up the address typed in a search box and lists the matching places; tapping one opens the
 * map of nearby stops for that point. Tapping the search image starts a GetDataTask. The geocoder
 * runs in the background and fills direcciones and conectado, and the UI thread then reads both to
 * refresh the adapter or show a toast. The host's progress indicator stays on from the start of
 * the task until its results are handled.
 */
package cl.lanmemex.android.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cl.lanmemex.android.R;
import cl.lanmemex.android.adapter.LanmemexPorDireccionAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class PorDireccionActivity extends SherlockFragmentActivity {
	static String TAG = "PorDireccionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Holds the search box, the list adapter and the last geocoder results. The fragment is
	 * retained, so these survive when the activity is recreated.
	 */
	public static class PorDireccionFragment extends SherlockListFragment {
		private LanmemexPorDireccionAdapter mAdapter; 
		private EditText txt_search;
		private List<Address> direcciones;
		private Geocoder geocoder;
		/**
		 * Written by doInBackground and read by onPostExecute. AsyncTask makes the background
		 * write visible to the UI thread.
		 */
		private boolean conectado = false;
		static final int MAX_RESULT = 10;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Log.d(TAG, "onCreateView en listFragment");
	    	
	        View v = inflater.inflate(R.layout.activity_pordireccion, container, false);
	        txt_search = (EditText) v.findViewById(R.id.txt_search);
	        ImageView img = (ImageView) v.findViewById(R.id.search_button); 
	        
	        //fondo transparente en versiones anteriores a Honeycomb
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	        	img.setBackgroundResource(android.R.color.transparent);
	        }

	        img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "OnClickListener");
					getDirecciones();
				}
			});

	        return v;
	    }
		
		@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    	Log.d(TAG, "onActivityCreated en listFragment");
	    	// Retaining the instance keeps mAdapter across recreation, so the null check below
	    	// builds the adapter only the first time.
	    	setRetainInstance(true);
	    	
	    	if (mAdapter == null) {
	    		direcciones = new Vector<Address>(0);
	    		// The adapter starts with an empty list. Later searches replace its items through
	    		// setItems.
	    		mAdapter = new LanmemexPorDireccionAdapter(getActivity() , R.layout.list_item_direcciones, direcciones);
	    	}
	    	
	    	//mueve contenido del arreglo a la vista
	    	setListAdapter(mAdapter);
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			setUserVisibleHint(true);
		}
		
		
		@Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			
			// The position indexes the adapter's list, the one on screen.
			Address dir = mAdapter.getItem(position);
			
			Intent intent = new Intent(getActivity(), LanmemexMapActivity.class);
			//parametros intent
			intent.putExtra("type", "direccion");
			// Sent as doubles, matching the "direccion" branch of LanmemexMapActivity, which reads
			// them with getDouble, centres the map there and searches for nearby stops.
			intent.putExtra("lat", dir.getLatitude());
			intent.putExtra("lon", dir.getLongitude());
			
			startActivity(intent);
		}
		
		public String getDireccion() {
			return txt_search.getText().toString().trim();
		}
		
		public void getDirecciones() {
			// Every click makes a new task, because an AsyncTask instance can be executed only
			// once.
			new GetDataTask().execute();
		}
		
		/**
		 * The host activity must be a LanmemexActivity, otherwise the cast throws.
		 */
		private void updateRefreshStatus(boolean status) {
			((LanmemexActivity) getActivity()).updateRefreshStatus(status);
		}
		
		private class GetDataTask extends AsyncTask<Void, Void, String[]> {

			@Override
			protected void onPreExecute() {
				updateRefreshStatus(true);
			}
			
			@Override
			protected String[] doInBackground(Void... params) {
				try { 
					// Set before the lookup, so a lookup that finishes, even with no matches,
					// counts as connected. Only the IOException branch clears it.
					conectado = true;
					geocoder = new Geocoder(getActivity().getApplicationContext(),new Locale("es","CL"));
					// The text is used untrimmed, unlike getDireccion. At most 10 results are
					// returned.
					// On IOException this is skipped, so the list and adapter keep the previous
					// results.
					direcciones = geocoder.getFromLocationName(txt_search.getText().toString(), MAX_RESULT);
					// The geocoder answers null when it finds nothing.
					if (direcciones == null) direcciones = new Vector<Address>(0);
				} catch (IOException e) {
					conectado = false;
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String[] result) {
				// Nothing to show once the fragment has left its activity.
				if (getActivity() == null) return;
				// On failure the previous items stay in the adapter. It is still notified, so the
				// list redraws unchanged.
				if (conectado) mAdapter.setItems(direcciones);
				//notifica al adaptador que los datos cambiaron. 
				mAdapter.notifyDataSetChanged();
				if (conectado) {
					// A successful lookup with zero matches, for example an unknown street, shows
					// the "no address" toast instead of the error toast.
					if (direcciones.size() == 0) {
							Toast toast = Toast.makeText(getActivity()
								.getApplicationContext(), 
									getString(R.string.no_address_found),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP,
									toast.getXOffset() / 2,
									toast.getYOffset() / 2);
							toast.show();
					}
				} else {
					// error de respuesta
					Toast toast = Toast.makeText(getActivity()
								.getApplicationContext(), 
								getString(R.string.error_downloading),
								Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP,
							toast.getXOffset() / 2,
							toast.getYOffset() / 2);
					toast.show();
				}
				// Reached on both the success and the error path, so the indicator that
				// onPreExecute turned on is always turned off once a live fragment handles the
				// result.
				updateRefreshStatus(false);
				super.onPostExecute(result);
			}

		}
	}
}
