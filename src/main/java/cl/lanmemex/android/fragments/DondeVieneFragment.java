/*
 * Shows bus arrivals for a stop code that is typed into a search box or passed to buscarParadero,
 * in a list fragment whose instance is retained. getBuses checks the code's format, clears the
 * list and starts GetDataTask. The task downloads the stop's JSON, parses it as a list of services
 * and, if that throws, as a single service, and records the stop in the busquedas table. Results
 * return through the fragment's fields (conectado, paraderoSingle, serviciosItem and the parsed
 * response), which onPostExecute reads on the UI thread to fill the adapter and show an optional
 * banner. The host must be a LanmemexActivity, since the refresh indicator and updateRecientes
 * calls go through it.
 */
package cl.lanmemex.android.fragments;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import cl.lanmemex.android.R;
import cl.lanmemex.android.adapter.DondeVieneAdapter;
import cl.lanmemex.android.http.RestClient;
import cl.lanmemex.android.json.dondeviene.JsonDondeViene;
import cl.lanmemex.android.json.dondeviene.JsonDondeVieneServicioItem;
import cl.lanmemex.android.json.dondeviene.JsonDondeVieneSingle;
import cl.lanmemex.android.ui.LanmemexActivity;

import com.actionbarsherlock.app.SherlockListFragment;
import com.android.dataframework.DataFramework;
import com.android.dataframework.Entity;
import com.github.ignition.core.widgets.RemoteImageView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DondeVieneFragment extends SherlockListFragment {

	private String TAG = "DondeVieneFragment"; 
	/**
	 * The %s receives getParadero(), so the request uses the stop code as it was uppercased and
	 * trimmed from the search box.
	 */
	private String URL = "http://dev.transit-api.example/api/predictor/paradero:%s.json";
	private EditText txt_search;
	private DondeVieneAdapter mAdapter;
	/**
	 * Last response parsed in the single-service shape; onPostExecute reads it only when
	 * paraderoSingle is true.
	 */
	private JsonDondeVieneSingle dondeVieneSingle;
	/**
	 * Replaced by each successful parse in doInBackground and handed to the adapter with setItems;
	 * starts as an empty Vector in onActivityCreated.
	 */
	private List<JsonDondeVieneServicioItem> serviciosItem; 
	/**
	 * Last response parsed in the list shape; onPostExecute reads it when paraderoSingle is false.
	 */
	private JsonDondeViene dondeViene;
	private RemoteImageView bannerWIQ;
	
	private boolean paraderoSingle = false; // Indica si vino solo un paradero.
	private boolean conectado = false; // Para saber si logró conectarse o no
	private boolean parseAgain = false; // Se usa para reparsear desde muchos a uno.
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate en ListFragment");
		System.out.println(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		Log.d(TAG, "onCreateView en listFragment");
		System.out.println(savedInstanceState);
		
		View v = inflater.inflate(R.layout.activity_dondeviene, container, false);
		txt_search = (EditText) v.findViewById(R.id.txt_search);
		ImageView img = (ImageView) v.findViewById(R.id.search_button);
		
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		 {
			 img.setBackgroundResource(android.R.color.transparent);
		 }
		 
		img.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Log.d(TAG, "OnClickListener");
				getBuses();
			}
		});
		
		// Looked up again on every onCreateView, so after a retained instance gets a new view this
		// field points at the current banner.
		bannerWIQ = (RemoteImageView) v.findViewById(R.id.bannerWIQ);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);
    	Log.d(TAG, "onActivityCreated en ListFragment");
    	System.out.println(savedInstanceState);
		// With the instance retained, mAdapter survives a configuration change, and the null check
		// below reuses it instead of building an empty adapter.
		setRetainInstance(true);
    	Log.d(TAG, "txt_search" );
    	System.out.println(txt_search);
	    
	    if(mAdapter == null)
	    {
			serviciosItem = new Vector<JsonDondeVieneServicioItem>(0);
		    mAdapter=new DondeVieneAdapter(getActivity(), R.layout.list_item_bus, serviciosItem);
	    }
	    
	    setListAdapter(mAdapter);
	    
	    System.out.println("arguments");
	    Bundle arguments= this.getArguments();
	    if(arguments != null)
	    	System.out.println(getArguments().getString("paradero"));
	    else
	    	System.out.println("arguments null");
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState)  
	{
	    super.onSaveInstanceState(outState);
	    setUserVisibleHint(true);
	    }
	/**
	 * Busca un paradero
	 * 
	 * @param paradero
	 */
	public void buscarParadero(String paradero)
	{
		Log.d(TAG, "buscarParadero en ListFragment" );
		Log.d(TAG, "txt_search" );
		System.out.println(txt_search);
		setParadero(paradero);
		getBuses();	
	}
	/**
	 * Establece el codigo de paradero
	 * 
	 * @param paradero
	 */
	public void setParadero(String paradero)
	{
		Log.d(TAG, "setParadero en ListFragment" );
		Log.d(TAG, "txt_search" );
		System.out.println(txt_search);
		try
		{
			// Before onCreateView has run, txt_search is null; the exception is caught and
			// printed, and the code is not set.
			txt_search.setText(paradero);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Retorna el codigo de paradero
	 * 
	 * @return
	 */
	public String getParadero()
	{
		// Uppercases and then trims, so " pa433 " becomes "PA433", which is the form that both the
		// format check and the URL see.
		return txt_search.getText().toString().toUpperCase().trim();
	}

	private String datenow()
	{
		final Date dateNow = new Date();
		// The digits are fixed width and zero padded, so the text order of these values matches
		// time order, as the "fecha asc" ordering relies on.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateformat.format(dateNow);
	}
	
	/**
	 * Records one lookup of a stop from doInBackground. Each existing busquedas row for the code
	 * gets consultas raised by one, fecha reset to now, and esquina replaced when one is given.
	 * When no row exists, one is created with consultas 1 and favorito "0".
	 */
	private void insertParadero(String paradero, String esquina)
	{
		// Se escapan las comillas simples del valor que viene del servidor.
		List<Entity> busquedas = DataFramework.getInstance().getEntityList("busquedas", "paradero = \'"+String.valueOf(paradero).replace("'", "''")+"\'", "fecha asc");
		Iterator<Entity> iter = busquedas.iterator();
		if(!busquedas.isEmpty())
		{
			while(iter.hasNext())
			{
				Entity ent = iter.next();
				// The query already filters by code; this equals check keeps only rows whose
				// stored value is exactly the same string.
				if(ent.getValue("paradero").equals(paradero))
				{
					// consultas is read back as text and parsed, so a stored 4 is saved as 5.
					ent.setValue("consultas", Integer.parseInt(ent.getValue("consultas").toString())+1);
					ent.setValue("fecha", datenow());
					if(esquina != null) ent.setValue("esquina", esquina);
					ent.save();
				}
			}
		}else{
	    	Entity ent = new Entity("busquedas");
	    	ent.setValue("paradero", paradero);
			ent.setValue("fecha", datenow());
			ent.setValue("favorito", "0");
			ent.setValue("consultas", 1);
			if(esquina != null) ent.setValue("esquina", esquina);
	    	ent.save();
		}
	}
	
	/**
	 * Obtiene el listado de los buses para un determinado paradero.
	 */
	public void getBuses()
	{	
		// Hidden first so the previous stop's banner does not stay on screen; onPostExecute shows
		// it again only when the new response has an ad URL.
		bannerWIQ.setVisibility(View.GONE);
		
		String paradero = getParadero();	
		    
		// The whole code must be two or three letters followed by at least one digit. "PA433"
		// passes. "P433" and "PA" fail, and for those only a toast is shown and no request is
		// made.
		Pattern pattern = Pattern.compile("[a-zA-Z]{2,3}\\d+");
		Matcher matcher = pattern.matcher(paradero);
		if(!matcher.matches())
		{
			Toast toast = Toast.makeText(this.getActivity().getApplicationContext(), getString(R.string.format_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, toast.getXOffset()/2, toast.getYOffset()/2); 
		    toast.show();
		}else{
			// Cleared before the task starts so the previous stop's services are not shown while
			// the new ones load.
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
            new GetDataTask().execute();	
		}
	}
	
	/**
	 * Casts the host to LanmemexActivity; any other host throws ClassCastException here.
	 */
	private void updateRefreshStatus(boolean status) 
	{
		((LanmemexActivity) getSherlockActivity()).updateRefreshStatus(status);
    }
	
	/**
	 * Downloads and parses one stop off the UI thread. It returns nothing useful; its results
	 * travel through the fragment's fields and this task's urlLinkPublicidad.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> 
	{
		/**
		 * Read by the banner's click listener when tapped, so the listener opens the link from
		 * this task's response.
		 */
		private String urlLinkPublicidad = null;
	    @Override
	    protected void onPreExecute() 
	    {
        	updateRefreshStatus(true);
	    }

	    @Override
	    protected String[] doInBackground(Void... params)
	    {
	    	String json = null;
	    	// Reset on each run so a fallback from an earlier search does not carry over.
	    	parseAgain = false;
        	RestClient client = new RestClient(String.format(URL, getParadero()));
        	
            try
            {
                // A failed request is ignored here; the response code check below then decides
                // whether the load counts as successful.
                client.Execute(RestClient.RequestMethod.GET);
            }
            catch (Exception e) 
            { 
            }
            try
            {	            		
            	if (client.getResponseCode() != 200)
            	{
            		conectado = false;            		
            	}
            	else
               	{
            		conectado = true;
                	json = client.getResponse();
                	Log.d(TAG, json);
                    Gson gson = new Gson();
                    // Gson throws when servicios.item is an object rather than an array; the outer
                    // catch then sets parseAgain for the single-service parse.
                    dondeViene = gson.fromJson(json, JsonDondeViene.class);
                    paraderoSingle = false;
                    // Only the item list is kept here; the adapter takes it in onPostExecute, on
                    // the UI thread.
                    serviciosItem = dondeViene.getServicios().getItem();
                    
                    // Intenta guardar el paradero consultado en la BD en caso de que exista.
                    try
                    {
                    	// Its own catch keeps a database failure from being treated as a parse
                    	// failure, which would otherwise send control to the single-service
                    	// reparse.
                    	insertParadero(dondeViene.getParadero(), dondeViene.getNomett());
                    }catch(Exception e)
                    {
                    	
                    }
           		}
            }catch(Exception e)
            {
            	// Set by any exception in the block above, most often Gson failing on the list
            	// shape.
            	parseAgain = true;
            }
            
            if(parseAgain)
            {
            	try
            	{
                	// Checks the status again; json still holds the body fetched in the first try.
                	if (client.getResponseCode() != 200)
                	{
                		conectado = false;
                	}
                	else
                	{
                		conectado = true;
                		paraderoSingle = true;
                		Gson gson = new Gson();
                		dondeVieneSingle = gson.fromJson(json, JsonDondeVieneSingle.class);
                		// The one item is wrapped in a fresh one-element Vector so that the
                		// adapter still receives a list.
                		serviciosItem = new Vector<JsonDondeVieneServicioItem>(0);
                		serviciosItem.add(dondeVieneSingle.getServicios().getItem());
                		insertParadero(dondeVieneSingle.getParadero(), dondeVieneSingle.getNomett());            		
                	} 
                
            	}catch(Exception e)
            	{
            		// Neither shape could be read.
            		conectado = false;
            	}
            }
 
            // onPostExecute reads the shared fields instead of a return value.
            return null;
	    }

	    @Override
	    protected void onPostExecute(String[] result) 
	    {
	    	// Nothing to show once the fragment has left its activity.
	    	if(getActivity() == null) return;
    		// True only when a 200 response was parsed in one of the two shapes.
    		if(conectado)
    		{
            	mAdapter.setItems(serviciosItem);
            	mAdapter.notifyDataSetChanged();
            	
            	String urlPublicidad;
            	
            	// The ad fields come from whichever shape was parsed.
            	if(paraderoSingle)
            	{
            		urlPublicidad = dondeVieneSingle.getUrlPublicidad();
            		this.urlLinkPublicidad = dondeVieneSingle.getUrlLinkPublicidad();
            	}else{
            		urlPublicidad = dondeViene.getUrlPublicidad();
            		this.urlLinkPublicidad = dondeViene.getUrlLinkPublicidad();
            	}
            	
            	
              	// Only a URL starting with "http" loads a banner; null or any other value leaves
              	// the banner hidden, as getBuses set it.
              	if(urlPublicidad != null && urlPublicidad.startsWith("http"))
            	{
                	Log.d(TAG, String.format("Cargando publicidad: %s", urlPublicidad));
            		bannerWIQ.setVisibility(View.VISIBLE);
                	bannerWIQ.setImageUrl(urlPublicidad);
            		bannerWIQ.loadImage();
            		
            		if(urlLinkPublicidad != null)
            		{
                		bannerWIQ.setOnClickListener(new View.OnClickListener() 
                		{
                			@Override
                			public void onClick(View view) 
                			{
                				Uri uri = Uri.parse(urlLinkPublicidad);
                				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                				startActivity(intent);
                			}
                		});
            		}else{
            			// A banner with no link of its own opens nothing.
            			bannerWIQ.setOnClickListener(null);
            		}
            	}
        	}else{
	            try
	            {
	            	// Shown for non-200 responses, failed requests, and bodies that neither shape
	            	// could parse.
	            	Toast toast = Toast.makeText(getSherlockActivity().getApplicationContext(), getString(R.string.error_downloading), Toast.LENGTH_SHORT);
	        		toast.setGravity(Gravity.TOP, toast.getXOffset()/2, toast.getYOffset()/2); 		    
	        		toast.show();	
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
        	}
        	// Runs after both branches, turning off the indicator that onPreExecute turned on.
        	updateRefreshStatus(false);
        	
        	
        	
        	// Calls updateRecientes after doInBackground may have changed busquedas rows; errors
        	// are printed, not raised.
        	try
        	{
        		((LanmemexActivity) getActivity()).updateRecientes();
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}

	        super.onPostExecute(result);
	    }
	}	

}
