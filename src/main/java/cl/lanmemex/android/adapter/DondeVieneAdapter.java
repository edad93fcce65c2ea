/*
 * Shows one list row per bus service with its arrival predictions. Each row is inflated once, its
 * text views are cached in a ViewHolder stored as the row's tag, and the row is refilled on reuse.
 * getView picks a zone badge from the service's leading letter. It then fills one or two
 * prediction lines according to the item's response code, or shows the item's own response text
 * instead.
 */
package cl.lanmemex.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.lanmemex.android.R;
import cl.lanmemex.android.json.dondeviene.JsonDondeVieneServicioItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DondeVieneAdapter extends ArrayAdapter<JsonDondeVieneServicioItem>{
	
	private String TAG = "Lanmemex";
	
	private LayoutInflater mInflater;
    /**
     * Same list object handed to the ArrayAdapter constructor; getCount, getItem and clear all
     * work on it directly.
     */
    private List<JsonDondeVieneServicioItem> items;
    private JsonDondeVieneServicioItem bus;
	
	/**
	 * Caches the row's four text views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView servicio;
		TextView bus1;
		TextView bus2;
		TextView txt_zona;
	}
	
	public DondeVieneAdapter(Context mContext, int viewResourceId, List<JsonDondeVieneServicioItem> objects) {
        super(mContext, viewResourceId, objects);
        mInflater = LayoutInflater.from(mContext);
        setItems(objects);
    }
	
	@Override
    public void clear() {
		// Empties the list in place, so the caller's list passed to the constructor is emptied as
		// well.
		items.clear();
    }
	
	public void setItems(List<JsonDondeVieneServicioItem> obj) {
		items = obj;
	}
	
	@Override
    public int getCount() {
        return items.size();
    }
	
	@Override
	public JsonDondeVieneServicioItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_bus, null);

            holder = new ViewHolder();
            holder.txt_zona = (TextView) convertView.findViewById(R.id.txt_zona);
            holder.servicio = (TextView) convertView.findViewById(R.id.txt_servicio);
            holder.bus1 = (TextView) convertView.findViewById(R.id.txt_bus1);
            holder.bus2 = (TextView) convertView.findViewById(R.id.txt_bus2);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        bus = getItem(position);
 
		// Services starting with a letter a-j belong to a zone; the letter picks the zone drawable
		Pattern pattern = Pattern.compile("^([a-j]){1}(.*)");
		// For example service "D03" lowercases to "d03" and gives zone "d"; a service starting
		// with a digit or a letter after j matches nothing and takes the else branch.
		Matcher m = pattern.matcher(bus.getServicio().toLowerCase());
        if (m.find()) {
        	String zona = m.group(1);
        	String servicio = m.group(2);
        	
        	// Zone "d" looks up the drawable named "zd", so each zone letter from a to j needs a
        	// drawable with that name.
        	int imageResId = getContext().getResources().getIdentifier(String.format("z%s", zona), "drawable", getContext().getPackageName());
        	
        	holder.txt_zona.setText(zona.toUpperCase());
            holder.txt_zona.setBackgroundResource(imageResId);
            // Zone d is the only one drawn with black text.
            holder.txt_zona.setTextColor(zona.equalsIgnoreCase("d")?Color.BLACK:Color.WHITE);
        } else {
        	holder.txt_zona.setText("»");
        	holder.txt_zona.setBackgroundResource(R.drawable.za);
        	holder.txt_zona.setTextColor(Color.BLACK);
        }
        
        holder.servicio.setText(bus.getServicio());
        // A non-empty response text takes precedence over the response code; INVISIBLE keeps the
        // second line's space, unlike GONE in the branches below.
        if (bus.getRespuestaServicio() != null && !(bus.getRespuestaServicio().equals(""))) {
            holder.bus1.setText(bus.getRespuestaServicio());
            holder.bus2.setVisibility(View.INVISIBLE);
        } else if (bus.getCodigorespuesta().equals("00")) {
        	holder.bus1.setText(bus.getPpubus1() + " " + bus.getHoraprediccionbus1() + ", " + bus.getDistanciabus1() + " mts.");
            holder.bus2.setText(bus.getPpubus2() + " " + bus.getHoraprediccionbus2() + ", " + bus.getDistanciabus2() + " mts.");
            holder.bus2.setVisibility(View.VISIBLE);
        } else if (bus.getCodigorespuesta().equals("01")) {
        	holder.bus1.setText(bus.getPpubus1() + " " + bus.getHoraprediccionbus1() + ", " + bus.getDistanciabus1() + " mts.");
            holder.bus2.setVisibility(View.GONE);
        } else {
        	// Any other code has no prediction to show; a recycled row keeps none of its old one.
        	holder.bus1.setText("");
        	holder.bus2.setVisibility(View.GONE);
        }
        
        return convertView;
    }

}
