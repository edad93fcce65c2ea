package cl.lanmemex.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cl.lanmemex.android.R;
import cl.lanmemex.android.gps.GPSLocationListener;
import cl.lanmemex.android.http.RestClient;
import cl.lanmemex.android.json.lanmemex.JsonParaderoItem;
import cl.lanmemex.android.json.lanmemex.JsonLanmemexItem;
import cl.lanmemex.android.json.lanmemex.JsonRecorridoItem;
import cl.lanmemex.android.maps.ParaderoItemizedOverlay;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.gson.Gson;

import java.util.List;

/**
 * Map of bus stops. The intent extra "type" picks the mode: "cercanos" searches around the last
 * known fix, "recorrido" draws stops passed in the intent, and "direccion" searches around given
 * coordinates. With no extras and no saved state it searches nearby. Double tap searches at the
 * tapped point.
 */
public class LanmemexMapActivity extends SherlockMapActivity implements LocationListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	private static final String TAG = "Lanmemex";
	//Google Maps
	private MapView 		mapView;
	private MapController 	mc;
	//Variables para obtener posición inicial
	private LocationManager  locManager;
	private LocationListener locListener;
	private Location 		 initLocation;
	// Lista que contiene los overlays del mapa
	List<Overlay> mapOverlays;
	//
	private MyLocationOverlay myLocOverlay;
	//
	private JsonLanmemexItem 	lanmemex;
	//Manejo del estado de la activity
	private boolean conectado;
	private String URL;
	//control de boton menu
	private MenuItem menuSatellite;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//opcion refresh | Progress Bar
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		// This stays after requestWindowFeature, because window features cannot be requested once
		// content is set.
		setContentView(R.layout.activity_lanmemex_map);
		
		//Botón "HOME" o "up" en ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		//Inicio ProgressBar invisible
		setSupportProgressBarIndeterminateVisibility(false);
		
		//inicializa mapview y obtiene controlador
		initMap();
		
		//Inicializa admin de localización
		initLocationManager();
		
		//inicializa posición "mi ubicación" muestra puntero con dirección si es movil
		initMyLocation();
		
		//Busca tipo busqueda de según información de intent
		Bundle extras = getIntent().getExtras();
		// Callers that pass extras must include "type". An unknown value leaves the map at its
		// default zoom with no search.
		if (extras != null) {
			if (extras.getString("type").equals("cercanos")) {
				mc.setZoom(16);
				getLanmemexInit();				
			} else if (extras.getString("type").equals("recorrido")) {
				//recupera lista de lanmemex del intent
				lanmemex  = (JsonLanmemexItem) extras.getSerializable("lanmemex");
				// This must be a valid index into lanmemex.getLanmemex(), the list the map
				// centres on.
				int paraderoSelected = extras.getInt("paraderoSelected");
				
				Toast toast = Toast.makeText(getApplicationContext(), "Buscar lanmemex recorrido",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, toast.getXOffset() / 2, toast.getYOffset() / 2);
				toast.show();
				
				mc.setZoom(16);
				//Centra en paradero seleccionado
				GeoPoint initGeoPoint = new GeoPoint((int)(lanmemex.getLanmemex().get(paraderoSelected).getLatitud()*1E6), 
						 					(int)(lanmemex.getLanmemex().get(paraderoSelected).getLongitud()*1E6));
				mc.animateTo(initGeoPoint);
				
				//agrega overlays
				overlaysPorRecorrido();
				
			} else if (extras.getString("type").equals("direccion")) {
				getLanmemex(extras.getDouble("lat"),extras.getDouble("lon"));
				mc.setZoom(16);
			}
		} else if (savedInstanceState == null) {
			getLanmemexInit();
			mc.setZoom(16);
		} else if (savedInstanceState != null){
			// This is reached only when there are no extras and the activity is being recreated.
			// The markers of the saved stops are added after the location overlay that
			// initMyLocation already added, and no download is made.
			lanmemex = (JsonLanmemexItem) savedInstanceState.getSerializable("lanmemex");
			if (lanmemex != null) overlaysPorRecorrido();
		}
	}
	
	/**
	 * Builds a single marker overlay from the stops already held in lanmemex. When the list is
	 * null, nothing is added.
	 */
	void overlaysPorRecorrido(){
		mapOverlays = mapView.getOverlays();

		//Inicia overlay
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker_paradero);
		ParaderoItemizedOverlay itemizedOverlay = new ParaderoItemizedOverlay(drawable, mapView);
		
		if (lanmemex.getLanmemex() != null) {				
			//recorre lista con lanmemex 
			for (JsonParaderoItem paradero : lanmemex.getLanmemex()) {
				String servicios = "";
				//arma descripcion con todos los servicios
				if (paradero.getRecorridos() != null) {
					int i = 0;
					for (JsonRecorridoItem recorrido : paradero.getRecorridos()) {
						// The break also fires at i = 0, so the services always start on a new
						// line. For example, 7 services give "\nA B C D E \nF G ".
						if (i % 5 ==0) { //salto de linea cada 5 servicios
							servicios += "\n";
						}
						servicios += recorrido.getServicio()+" ";
						i++;
					}
				}
				String desc = paradero.getEsquina()+"\n"+servicios;
				
				//obtiene la posición del paradero y crea el punto
				GeoPoint point = new GeoPoint((int)(paradero.getLatitud()*1E6), (int)(paradero.getLongitud()*1E6));

				//crea D de paradero y lo agrega
				OverlayItem overlayItem = new OverlayItem(point, paradero.getParadero(), desc);
				itemizedOverlay.addOverlay(overlayItem);
			}
			//Agrega overlay
			mapOverlays.add(itemizedOverlay);
			mapView.postInvalidate();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Overlays can't be serialized: the stops they show are saved instead.
		outState.putSerializable("lanmemex", lanmemex);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState); 
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		getSupportMenuInflater().inflate(R.menu.menu_maps, menu);
		
		boolean stateMap = mapView.isSatellite();
	    menuSatellite = menu.findItem(R.id.menu_satellite);
        // The title offers the opposite of the current mode. Satellite on shows the "disable"
        // text.
        menuSatellite.setTitle(stateMap ? getResources().getString(R.string.disable_satellite) : getResources().getString(R.string.enable_satellite));
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_satellite:
				boolean stateMap = mapView.isSatellite();
				// The title is computed from the state before the toggle, so it ends up naming the
				// action now available.
				menuSatellite.setTitle(stateMap ? getResources().getString(R.string.enable_satellite) : getResources().getString(R.string.disable_satellite));
				mapView.setSatellite(!stateMap);
				return true;
			case R.id.menu_about:
				Intent dialog =  new Intent(this, DialogAboutActivity.class);
				startActivity(dialog);
				return true;
			default: return super.onOptionsItemSelected(item);
		}
	}
	
	private void initMap() {
		mapView = (MapView)findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		// Los toques del mapa van a un detector de gestos, que llama a onDoubleTap de esta activity.
		final GestureDetector gestureDetector = new GestureDetector(this, this);
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	
	private void initMyLocation() {
		//test mi ubicacion
		myLocOverlay = new MyLocationOverlay(this, mapView);
		myLocOverlay.enableMyLocation();
		myLocOverlay.enableCompass();
		mapView.getOverlays().add(myLocOverlay);
	}
	
	private void initLocationManager() {
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The alert appears only when both the GPS and network providers are off.
		if ( !locManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !locManager.isProviderEnabled (LocationManager.NETWORK_PROVIDER) ) {
			alertNoGPS();
		}
	}
	
	//Mensaje se muestra solo si no está activo el GPS ni la red
	private void alertNoGPS() {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(R.string.gps_disabled)
	           .setCancelable(false)
	           .setPositiveButton(R.string.txt_si, new DialogInterface.OnClickListener() {
	               // "Yes" opens the system location settings and leaves this activity running.
	               public void onClick(final DialogInterface dialog, final int id) {
	                   final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                   startActivity(intent);
	               }
	           }).setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
	               // "No" closes the dialog and the map screen.
	               public void onClick(final DialogInterface dialog, final int id) {
	                    dialog.cancel();
	                    finish();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause took the location overlay off the map.
		if (!mapView.getOverlays().contains(myLocOverlay)) {
			myLocOverlay.enableMyLocation();
			mapView.getOverlays().add(myLocOverlay);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// locListener is assigned only in getLanmemexInit, so in the other modes it is still null
		// here.
		try {
			if (locListener != null) locManager.removeUpdates(locListener);
			myLocOverlay.disableMyLocation();
			mapView.getOverlays().remove(myLocOverlay);
		} catch (Exception e) {
		}
	}
	
	public void updateRefreshStatus(boolean status) {
		setSupportProgressBarIndeterminateVisibility(status);
	}
	
	public void onRefreshClick(View v) {
		
	}
	
	//Función que obtiene los últimos datos conocidos de la ubicación
    void getLanmemexInit(){
    	// Updates go to a separate GPSLocationListener with 0 ms and 0 m thresholds, meaning every
    	// fix. The result is taken from the last known fix instead.
    	locListener = new GPSLocationListener();
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		
		// GPS is tried first, then network. If both are null, there is no search and the map does
		// not move.
		initLocation = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (initLocation != null) {
			getLanmemex(initLocation.getLatitude(), initLocation.getLongitude());
		} else {
			initLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (initLocation != null) getLanmemex(initLocation.getLatitude(), initLocation.getLongitude());
		}
    }
    
    //sobrecarga del método anterior para poder recibir como parametro GeoPoint.getLatitudeE6()
    void getLanmemex(int lat, int lng) {
    	// Converts microdegrees back to degrees. For example, -33437200 / 1E6 = -33.4372.
    	getLanmemex((lat/1E6), (lng/1E6));
    }
    
    /**
     * Centres the map and starts a download for these coordinates. The point is stored in
     * microdegrees: -33.4372 * 1E6 = -33437200, and the int cast truncates toward zero. The query
     * is kept in the field URL, which the worker thread reads.
     */
    void getLanmemex(Double lat, Double lng) {
    	//Posición inicial en GeoPoints
		GeoPoint initGeoPoint = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
		mc.animateTo(initGeoPoint);
		
		URL = "http://transit-stops.example/buscar_cercanos/lat:"+Double.toString(lat)+"/"+"lon:"+Double.toString(lng)+".json";
		
		//Descarga en segundo plano los lanmemex cercanos
        startLongRunningOperation();
    }
	
	/**
	 * Created in a field initializer on the UI thread, so posted runnables execute on the main
	 * thread where views may be touched.
	 */
	final Handler mHandler = new Handler();
    /**
     * Reads conectado and lanmemex, which the worker thread wrote before posting this runnable.
     * Its own mapOverlays field hides the activity's field.
     */
    final Runnable mUpdateResults = new Runnable() { //includo para poder modificar las views después de ejecutar el thread
        List<Overlay> mapOverlays; //lista que mantiene los overlays en el mapa mostrados en tiempo de ejecución
    	Drawable drawable;
    	ParaderoItemizedOverlay itemizedOverlay;
    	
        public void run() {
            //obtiene overlays del mapa para agregar
    		mapOverlays = mapView.getOverlays();
    		
    		//Inicia overlay
    		drawable = LanmemexMapActivity.this.getResources().getDrawable(R.drawable.marker_paradero);
    		itemizedOverlay = new ParaderoItemizedOverlay(drawable, mapView);
    		
    		//si se pudo conectar, crear objeto
    		if (conectado) {
    			//recupera lista de lanmemex 
    			if (lanmemex != null) {				
    				//recorre lista con lanmemex 
    				if (lanmemex.getLanmemex() != null) {
	    				for (JsonParaderoItem paradero : lanmemex.getLanmemex()) {
	    					String servicios = "";
	    					//arma descripcion con todos los servicios
	    					if (paradero.getRecorridos() != null) {
	    						int i = 0;
		    					for (JsonRecorridoItem recorrido : paradero.getRecorridos()) {
		    						if (i % 5 ==0) { //salto de linea cada 5 servicios
		    							servicios += "\n";
		    						}
		    						servicios += recorrido.getServicio()+" ";
		    						i++;
		    					}
	    					}
	    					String desc = paradero.getEsquina()+"\n"+servicios;
	    					
	    					//obtiene la posición del paradero y crea el punto
	    					GeoPoint point = new GeoPoint((int)(paradero.getLatitud()*1E6), (int)(paradero.getLongitud()*1E6));

	    					//crea D de paradero y lo agrega
	    					OverlayItem overlayItem = new OverlayItem(point, paradero.getParadero(), desc);
	    					itemizedOverlay.addOverlay(overlayItem);
	    				}
	    				//Agrega overlay
						mapOverlays.add(itemizedOverlay);
						mapView.postInvalidate();
	    			} else {
	    				// A null stop list turns the progress indicator off without any message.
	    				updateRefreshStatus(false);
	    			}
    			}
    		} else {
    			Toast toast = Toast.makeText(getApplicationContext(), "Error descargando datos...",Toast.LENGTH_SHORT);
    			toast.setGravity(Gravity.TOP, toast.getXOffset() / 2, toast.getYOffset() / 2);
    			toast.show();
    		}
    		//acá también se llama, por si hubo error y no cae al IF
    		updateRefreshStatus(false);
        }
    };
	
    //Función des/conecta y ejecuta on thread
    protected void startLongRunningOperation() {
    	//obtiene overlays del mapa para agregar
		mapOverlays = mapView.getOverlays();
		
    	//Inicio Refresh
		updateRefreshStatus(true);
		
    	// Fire off a thread to do some work that we shouldn't do directly in the UI thread
        Thread t = new Thread() {
            public void run() {
            	try {
            		//Creo conexion
					RestClient client = new RestClient(URL);
					client.Execute(RestClient.RequestMethod.GET);
					int response = client.getResponseCode();
					// Only 200 counts as connected. A non-200 response leaves lanmemex as it was
					// but shows the error toast.
					if (response == 200) {
						conectado = true;
						String json = client.getResponse();
						// A body of 3 characters or fewer is treated as no stops, and lanmemex
						// becomes null.
						if (json.length() > 3)
							lanmemex =  new Gson().fromJson(json, JsonLanmemexItem.class);
						else lanmemex = null; 
					} else {
						conectado = false;
					}
					// Resultados para mostrar.
					mHandler.post(mUpdateResults);
				} catch (Exception e) {
					e.printStackTrace();
					conectado = false;
					mHandler.post(mUpdateResults);
				}
            }
        };
        t.start();
    }
	
    @Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity. This screen never shows a route.
		return false;
	}

	/**
	 * This activity is not registered for location updates here. Requests in getLanmemexInit go
	 * to locListener, so these callbacks stay empty.
	 */
	@Override //locListener
	public void onLocationChanged(Location location) {
	}

	@Override //locListener
	public void onProviderDisabled(String provider) {
	}

	@Override //locListener
	public void onProviderEnabled(String provider) {
	}

	@Override //locListener
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	//onGestureListener
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) { 
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {return false;
		
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(TAG,"onSingleTapUp");
		return false;
	}

	@Override //OnDoubleTapListener
	public boolean onDoubleTap(MotionEvent e) {
		Log.d(TAG, "onDoubleTap");
		
		// Converts the tap's screen pixels to a map coordinate under the current projection.
		GeoPoint p = mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());

		mapView.getController().animateTo(p);
		
		// Passes microdegrees, so the int overload converts them to degrees.
		getLanmemex(p.getLatitudeE6(), p.getLongitudeE6());
		
		// Returning true consumes the double tap.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.d(TAG, "onDoubleTapEvent");
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.d(TAG, "onSingleTapConfirmed");
		return false;
	}
	

}
