/*
 * Searches the stops of a bus service's route and lists them in a retained list fragment. A tap on
 * the search button checks the typed service code, clears the list and starts GetDataTask with a
 * request address built from the code and the chosen direction. The task fetches and parses the
 * response off the UI thread into the lanmemex field, then fills the adapter and ends the refresh
 * indicator on the UI thread. Tapping a row opens a context menu that either searches that stop in
 * the host LanmemexActivity or opens a map of the last parsed route.
 */
package cl.lanmemex.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import cl.lanmemex.android.R;
import cl.lanmemex.android.adapter.LanmemexPorRecorridoAdapter;
import cl.lanmemex.android.http.RestClient;
import cl.lanmemex.android.json.lanmemex.JsonParaderoItem;
import cl.lanmemex.android.json.lanmemex.JsonLanmemexItem;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.google.gson.Gson;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity only calls its base onCreate; the work is in the nested fragment, whose
 * context-menu and refresh code casts its host to LanmemexActivity.
 */
public class PorRecorridoActivity extends SherlockFragmentActivity {


    static String TAG = "PorRecorridoActivity";

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
    /**
     * 
     * Fragment que muestra la lista de lanmemex del recorrido de un servicio
     *
     */
    public static class PorRecorridoFragment extends SherlockListFragment {
    	
    	/**
    	 * Service code input, read and normalized by getServicio.
    	 */
    	private EditText txt_search;
    	/**
    	 * Direction spinner; it stays null until the first search-button click assigns it.
    	 */
    	Spinner directions;
    	/**
    	 * Request address for the current search, written by buscarLanmemex and read by the next
    	 * GetDataTask.
    	 */
    	private String URL;
    	/**
    	 * Set in doInBackground and read in onPostExecute; true only after an HTTP 200 reply.
    	 */
    	private boolean conectado = false;
    	private LanmemexPorRecorridoAdapter mAdapter;
    	/**
    	 * Parsed reply of the last successful search; it is not reset when a new search starts.
    	 */
    	private JsonLanmemexItem lanmemex;
    	
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);

        }
        
        @Override
	    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)  {
        	Log.d(TAG,"onCreateView en listFragment");
        	final View v = inflater.inflate(R.layout.activity_porrecorrido, container, false);
        	
        	txt_search = (EditText)v.findViewById(R.id.txt_search);
	        	
	        ImageView img =(ImageView)v.findViewById(R.id.search_button);
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	            img.setBackgroundResource(android.R.color.transparent);
	        }
	        
	        img.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v2) {
			    	Log.d(TAG,"OnClickListener");
			        // buscarLanmemex reads the direction spinner from this field, so it must be
			        // assigned before that call.
			        directions = (Spinner)v.findViewById(R.id.spinner_direction);
			    	buscarLanmemex();
			    }
			}); 
	        
	        return v;
	    }
        
        @Override
        public void onActivityCreated (Bundle savedInstanceState){
        	super.onActivityCreated(savedInstanceState);
        	Log.d(TAG,"onActivityCreated en listFragment");
        	
        	// A retained fragment keeps its fields across activity recreation, so the null check
        	// below reuses the existing adapter and its rows instead of emptying the list.
        	setRetainInstance(true);
        	if (mAdapter == null) {
        		mAdapter = new LanmemexPorRecorridoAdapter(getActivity(), R.layout.list_item_lanmemex_recorrido, new Vector<JsonParaderoItem>(0));
        	}
        	setListAdapter(mAdapter);
        	// Rows answer both long presses and taps (see onListItemClick) with the menu built in
        	// onCreateContextMenu.
        	registerForContextMenu(getListView());
        }
        

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            setUserVisibleHint(true);
        }
     
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            
            MenuInflater inflater = getSherlockActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_por_recorrido_item, menu);
     
        }
    	
        @Override
        public boolean onContextItemSelected(MenuItem item) {
        	Log.d(TAG,"onContextItemSelected");
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            
            switch (item.getItemId()) {
	            case R.id.menu_item_dondeviene:{
	            	// info.position is the index of the touched row in the adapter. It is read only
	            	// for this fragment's own items: the other tabs' context menus pass here too.
	            	JsonParaderoItem paraderoSelected = (JsonParaderoItem) getListAdapter().getItem(info.position);
	            	((LanmemexActivity) getActivity()).buscarParadero(paraderoSelected.getParadero());
	            }
	            return true;
	            case R.id.menu_item_map:{
	            	
	            	// The map screen gets the whole parsed route plus the index of the touched
	            	// row, so it can mark that stop among the route's stops.
	            	Intent intent = new Intent(getActivity(), LanmemexMapActivity.class);
	            	intent.putExtra("type", "recorrido");
	            	intent.putExtra("lanmemex", lanmemex);
	            	intent.putExtra("paraderoSelected", info.position);

	            	startActivity(intent);
	            }
	            return true;
	            default:
	            return super.onContextItemSelected(item);
            }
        }
    	
    	@Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        super.onListItemClick(l, v, position, id);
	        Log.d(TAG,"onListItemClick");
	        
	        // A plain tap opens the same context menu as a long press, so both menu actions are
	        // reachable with one touch.
	        v.showContextMenu();
	        
	    }  
    	
        /**
         * Shows or hides the host's refresh indicator; throws ClassCastException if the host is
         * not a LanmemexActivity.
         */
        public void updateRefreshStatus(boolean refreshing) {
        	((LanmemexActivity) getActivity()).updateRefreshStatus(refreshing);
        }
    	
        String getServicio(){
        	// Upper-cased and trimmed, so " b14c " becomes "B14C".
        	return txt_search.getText().toString().toUpperCase().trim();
        }
        
        void buscarLanmemex(){
        	
        	// Case-insensitive; accepts three-character codes optionally followed by a letter, or
        	// a letter and a digit, and codes of a letter b to j plus two digits with an optional
        	// letter. For example "210" and "B14C" match, while "A10" and "2100" do not.
        	Pattern pattern = Pattern.compile("^([\\d+]{3}|[\\d+]{3}[a-z]|[\\d+]{3}[a-z]\\d|[b-j][\\d]{2}|[b-j][\\d]{2}[a-z])$", Pattern.CASE_INSENSITIVE);
        	
        	Matcher match = pattern.matcher(this.getServicio());

    		if(!match.matches()) {
    			Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.service_format_error), Toast.LENGTH_SHORT);
    			
    			// Halving the default offsets moves the toast toward the top edge.
    			toast.setGravity(Gravity.TOP, toast.getXOffset() / 2, toast.getYOffset() / 2);
    			toast.show();
    		}else{
    			// Clearing first means a failed download leaves an empty list rather than the
    			// previous results.
    			mAdapter.clear();
    			mAdapter.notifyDataSetChanged();
    			String dir = "ida";
    			// Spinner position 0 selects "ida"; any other position selects "regreso".
    			if(directions.getSelectedItemPosition() == 0)
    				dir = "ida";
    			else
    				dir = "regreso";
    			URL = "http://dev.transit.example/buscar_servicio/servicio:"+this.getServicio()+"/sentido:"+dir+".json";
    			GetDataTask task = new GetDataTask();
    			task.execute();
    	    }
    		
        }
        
    	/*
    	 * Tarea AsyncTask para obtener el servicio json
    	 */
        private class GetDataTask extends AsyncTask<Void,  Void, String[]> {
    		
    		@Override
    		protected void onPreExecute() {
    			updateRefreshStatus(true);
    		}
 
            /**
             * Runs off the UI thread. It fills lanmemex; the adapter gets its items in onPostExecute.
             * The returned array is always null.
             */
            @Override
            protected String[] doInBackground(Void... params) {
            	try{
            		RestClient client = new RestClient(URL);
            		client.Execute(RestClient.RequestMethod.GET);
            		int response = client.getResponseCode();
            		
            		// Any status other than 200 counts as a failure and the body is not read.
            		if (response == 200){
            			conectado = true;
            			
            			String json = client.getResponse();
            			Gson gson = new Gson();
                        // Gson returns null for an empty body, which onPostExecute treats as a
                        // failure.
                        lanmemex = gson.fromJson(json,JsonLanmemexItem.class);
                        
            		}
            		else
           		    	conectado = false;
            		
            	}catch( Exception e){
            		e.printStackTrace();
            		conectado = false;
            	}
                return null;
            }
     
            @Override
            protected void onPostExecute(String[] result) {
            	// Nothing to show once the fragment has left its activity.
            	if (getActivity() == null) return;
            	// A failure keeps the list cleared by buscarLanmemex; a success replaces its items
            	// with the parsed stops.
            	if(conectado == false || lanmemex == null){
					Toast toast = Toast.makeText(getSherlockActivity().getApplicationContext(), "Error descargando datos...", Toast.LENGTH_SHORT);

					toast.setGravity(Gravity.TOP, toast.getXOffset() / 2, toast.getYOffset() / 2);
					toast.show();
	    		} else {
	    			mAdapter.setItems(lanmemex.getLanmemex());
	    		}
            	mAdapter.notifyDataSetChanged();

        		updateRefreshStatus(false);
                
            }
        }	
    }    
}
