/*
 * Lists saved searches held as DataFramework entities, each row showing the stop, its corner, a
 * favourite star and the last query time. Tapping the star toggles the favourite flag on each
 * stored busquedas row for that stop and saves it. The new value is copied into this adapter's
 * in-memory rows and a redraw follows. A fresh row is inflated on every getView call, because
 * convertView is never reused.
 */
package cl.lanmemex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cl.lanmemex.android.R;

import com.android.dataframework.DataFramework;
import com.android.dataframework.Entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RecientesAdapter extends BaseAdapter {
	private Context mContext;
    private List<Entity> elements;
    
    public RecientesAdapter(Context mContext, List<Entity> datos) {
    	this.mContext = mContext;
    	elements = datos;
    }
    
    public void clear() {
    	elements.clear();
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Entity getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	Entity item = elements.get(position);
        View v = View.inflate(mContext, R.layout.list_item_recientes, null);
        
        TextView lTitle = (TextView) v.findViewById(R.id.name);
        lTitle.setText(item.getString("paradero"));
        
        TextView lesquina = (TextView) v.findViewById(R.id.txt_esquina);
        if (item.getString("esquina") != null)
        	lesquina.setText(item.getString("esquina"));
        else
        	lesquina.setText("");
        
        ImageView favorito = (ImageView) v.findViewById(R.id.favorito);
        favorito.setOnClickListener(new imageViewClickListener(item.getString("paradero")));
        // Only the exact string "1" counts as favourite; any other value shows the empty star.
        if (item.getString("favorito").equals("1"))
        	favorito.setImageResource( R.drawable.btn_star_big_on );
        else
        	favorito.setImageResource( R.drawable.btn_star_big_off );
        
        TextView lfecha = (TextView) v.findViewById(R.id.txt_fecha);
        String fecha = item.getString("fecha");
        // Stored dates are fourteen digits, from year through seconds; text that fails to parse
        // leaves the date view as the layout defines it.
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMMddHHmmss");
        Date dateObj = null;
		try {
			dateObj = curFormater.parse(fecha);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateObj != null)
		{
			// Reformatted with the localized date_format pattern and prefixed with the last_query
			// label.
			SimpleDateFormat postFormater = new SimpleDateFormat(parent.getResources().getString(R.string.date_format));
	        String newDateStr = String.format("%s %s",parent.getResources().getString(R.string.last_query),postFormater.format(dateObj));
	        lfecha.setText(newDateStr);
		}
        
        return v;
	}
    
    /**
     * Each star gets its own listener bound to that row's stop name.
     */
    class imageViewClickListener implements View.OnClickListener {

    	String paradero;
    	
    	public imageViewClickListener(String paradero) {
    		this.paradero = paradero;
    	}
    	
		@Override
		public void onClick(View v) {
			// Escape quotes so the stop name can't break out of the SQL literal
			String paraderoEscapado = paradero != null ? paradero.replace("'", "''") : null;
			List<Entity> busquedas = DataFramework.getInstance().getEntityList("busquedas", "paradero = '" + paraderoEscapado +"'", "fecha asc");
			
			Iterator<Entity> iter = busquedas.iterator();

			// Toggle the favourite flag on every saved search for this stop
			if(busquedas.isEmpty()==false)
			{
				// Each matching row flips from its own current value, so rows that disagree before
				// the toggle still disagree after it; an empty result skips this block, so nothing
				// is saved or redrawn.
				while (iter.hasNext()) {
					Entity ent = iter.next();
					// Only rows whose stored name equals the listener's name exactly are changed,
					// whatever the query matched.
					if (ent.getValue("paradero").equals(paradero))
					{
						ImageView favorito = (ImageView) v;
						
						if (ent.getValue("favorito").equals("1")) {
							ent.setValue("favorito", "0");
							favorito.setImageResource( R.drawable.btn_star_big_off );
						}
						else {
							ent.setValue("favorito", "1");
							favorito.setImageResource( R.drawable.btn_star_big_on );
						}
						ent.save();
						// The list's own row takes the new value too, so a redraw shows it.
						for (Entity fila : elements) {
							if (fila.getId() == ent.getId()) fila.setValue("favorito", ent.getValue("favorito"));
						}
					}
				}
				// The redraw rebuilds rows from elements, which the loop above has already
				// updated.
				notifyDataSetChanged();
				return;
			}
		}
    }
}
