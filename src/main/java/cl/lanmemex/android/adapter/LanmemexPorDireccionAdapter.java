/*
 * Lists geocoded addresses, one text row each, built by joining all address lines of an Address
 * with commas. Rows are inflated once and their text view is cached in a ViewHolder kept in the
 * row's tag.
 */
package cl.lanmemex.android.adapter;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.lanmemex.android.R;

import java.util.List;

public class LanmemexPorDireccionAdapter extends ArrayAdapter<Address> {
	
	private String TAG = "Lanmemex";
	
	private LayoutInflater mInflater;
    /**
     * Shared with the ArrayAdapter superclass; clear empties it in place, including the caller's
     * list.
     */
    private List<Address> items;
    private Address direccion;
	
	public static class ViewHolder {
		TextView direccion;
	}
	
	public LanmemexPorDireccionAdapter(Context mContext, int viewResourceId, List<Address> objects) {
        super(mContext, viewResourceId, objects);
        mInflater = LayoutInflater.from(mContext);
        setItems(objects);
    }
	
	@Override
    public void clear() {
		items.clear();
    }

	public void setItems(List<Address> obj) {
		items = obj;
	}
	
	@Override
    public int getCount() {
        return items.size();
    }
	
	@Override
	public Address getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.list_item_direcciones, null);

            holder = new ViewHolder();
            holder.direccion = (TextView) convertView.findViewById(R.id.txt_direccion);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        direccion = getItem(position);
        
        // Join all address lines with ", "
        String address = "";
        // Indices run from 0 to getMaxAddressLineIndex inclusive: with max index 2 the text is
        // "line0, line1, line2", and an Address with no lines (max index -1) yields an empty
        // string.
        for(int i=0; i<=direccion.getMaxAddressLineIndex(); i++)
        {
            address += getItem(position).getAddressLine(i);
            // The separator is skipped after the last line, so the text never ends with a comma.
            if (i < direccion.getMaxAddressLineIndex()) {
            	address += ", ";
            }
        }
        holder.direccion.setText(address);
        
        return convertView;
    }

}
