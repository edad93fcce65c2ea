/*
 * Lists the searches stored in the "busquedas" table, favorites first and then newest first, and
 * lets the user run one again or delete entries. onActivityCreated opens the DataFramework
 * database before the first query and builds the adapter from it. Tapping a row reloads that
 * record and passes its "paradero" value to the host LanmemexActivity, while the context menu
 * deletes one record, all non-favorites or the whole table. Every deletion ends in updateAdapter,
 * which queries the table again and installs a new adapter instead of changing the current one.
 */
package cl.lanmemex.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cl.lanmemex.android.R;
import cl.lanmemex.android.adapter.RecientesAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.android.dataframework.DataFramework;
import com.android.dataframework.Entity;

import java.util.Iterator;
import java.util.List;

/**
 * The activity only calls its base onCreate; the nested fragment holds the list logic.
 */
public class RecientesActivity extends SherlockFragmentActivity {


    private static String TAG = "RecientesActivity";

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * 
     * Fragment que muestra la lista de lanmemex recientes
     *
     */
    public static class RecientesFragment extends SherlockListFragment {
    	
    	/**
    	 * Replaced, not modified, after each deletion.
    	 */
    	private RecientesAdapter mAdapter;
    	
        @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        	Log.d(TAG,"onCreateView en Recientes Fragment");
        	View v = inflater.inflate(R.layout.activity_recientes, container, false);
            return v;
        }
        
        @Override
        public void onActivityCreated (Bundle savedInstanceState){
        	super.onActivityCreated(savedInstanceState);
        	Log.d(TAG,"onActivityCreated en Recientes Fragment");
        	// The retained instance keeps its adapter across activity recreation, but this method
        	// still reopens the database and reloads the list each time it runs.
        	setRetainInstance(true);
        	
        	try{
	            // An open failure is only printed, so the query below then runs against whatever
	            // state DataFramework is in.
	            DataFramework.getInstance().open(getActivity(), getActivity().getPackageName());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        	// Sort order "favorito desc, fecha desc" puts favorites at the top, each group ordered
        	// newest first.
        	mAdapter = new RecientesAdapter(getActivity(), DataFramework.getInstance().getEntityList("busquedas", null, "favorito desc, fecha desc"));
        	setListAdapter(mAdapter);
        	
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
            inflater.inflate(R.menu.menu_recientes_item, menu);
     
        }
	    
        @Override
        public boolean onContextItemSelected(MenuItem item) {
        	Log.d(TAG,"onContextItemSelected");
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            
            switch (item.getItemId()) {
	            case R.id.menu_item_delete_selected:{
	            	// A fresh Entity is built from the list item's id so the delete acts on the
	            	// stored row.
	            	Entity ent = new Entity("busquedas", ((Entity)getListAdapter().getItem((int)info.id)).getId());
	            	ent.delete();
		            updateAdapter();
	            }
	            return true;
	            case R.id.menu_item_delete_no_favorites:{
	            	// Bulk deletions ask for confirmation; only the yes button changes the table
	            	// and reloads the list.
	            	new AlertDialog.Builder(getActivity())
		            .setTitle(R.string.menu_item_delete_no_favorites)
		            .setPositiveButton(R.string.txt_si, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	// Selects only rows whose favorito is 0, so favorites survive.
		                	List<Entity> lanmemex = DataFramework.getInstance().getEntityList("busquedas", "favorito = 0", "fecha desc");
		                	
		                	Iterator<Entity> iter = lanmemex.iterator();
		        			// Records are deleted one by one as the iterator walks the list.
		        			while (iter.hasNext()) {
		        				Entity ent = iter.next();
		        				ent.delete();
		        			}	                   
			            	updateAdapter();
		                }
		            })
		            .setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    // User clicked Cancel button.
		                }
		            })
		            .show();
	            	
	            }
	            return true;
	            case R.id.menu_item_delete_all:{
	            	new AlertDialog.Builder(getActivity())
		            .setTitle(R.string.menu_item_delete_all)
		            .setPositiveButton(R.string.txt_si, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	// Removes every row, favorites included.
		                	DataFramework.getInstance().emptyTable("busquedas");
			            	updateAdapter();
		                }
		            })
		            .setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                    // User clicked Cancel button.
		                }
		            })
		            .show();
	            	
	            }
	            return true;
	            default:
	            return super.onContextItemSelected(item);
            }
        }
        
    	@Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        super.onListItemClick(l, v, position, id);
	        Log.d(TAG,"onListItemClick en Recientes Fragment");
	        
	        // Reloads the record by id to read its "paradero" value and starts a search for it in
	        // the host, which must be a LanmemexActivity.
	        Entity ent = new Entity("busquedas", mAdapter.getItem(position).getId());
	        Log.d(TAG,ent.getString("paradero"));
	        ((LanmemexActivity) getActivity()).buscarParadero(ent.getString("paradero"));
	    }  
    	
    	@Override
	    public void onResume() {
	        super.onResume();
	        Log.d(TAG,"Recientes.onResume()"); 
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        Log.d(TAG,"Recientes.onPause()");
	    }

	    public void updateAdapter(){
        	// Runs the same query and ordering as onActivityCreated, so the list always matches
        	// the table after a deletion.
        	mAdapter = new RecientesAdapter(getActivity(), DataFramework.getInstance().getEntityList("busquedas", null, "favorito desc, fecha desc"));
        	setListAdapter(mAdapter);
	    }
    }
    
    
}
