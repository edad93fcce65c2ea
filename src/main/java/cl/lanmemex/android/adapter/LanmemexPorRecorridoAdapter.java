/*
 * Lists JsonParaderoItem entries, each row showing the item's paradero value on one line and its
 * esquina value on the next. Rows are inflated once and reused through a ViewHolder held in the
 * row's tag. The list shown is the same object the caller passed to the constructor.
 */
package cl.lanmemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cl.lanmemex.android.R;
import cl.lanmemex.android.json.lanmemex.JsonParaderoItem;

import java.util.List;

public class LanmemexPorRecorridoAdapter extends ArrayAdapter<JsonParaderoItem>{
	
	private String TAG = "Lanmemex";
	
	private LayoutInflater mInflater;
    /**
     * Same list object given to the superclass, so clear empties the caller's list too.
     */
    private List<JsonParaderoItem> items;
    private JsonParaderoItem paradero;
	
	public static class ViewHolder {
		TextView paradero;
	}
	
	public LanmemexPorRecorridoAdapter(Context mContext, int viewResourceId, List<JsonParaderoItem> objects) {
        super(mContext, viewResourceId, objects);
        mInflater = LayoutInflater.from(mContext);
        setItems(objects);
    }
	
	@Override
    public void clear() {
		items.clear();
    }
	
	public void setItems(List<JsonParaderoItem> data) {
		items = data;
	}

	@Override
    public int getCount() {
        return items.size();
    }
	
	@Override
	public JsonParaderoItem getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.list_item_lanmemex_recorrido, null);

            holder = new ViewHolder();
            holder.paradero = (TextView) convertView.findViewById(R.id.txt_paradero);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        paradero = getItem(position);
        
        // Two lines in one text view: paradero "P1" with esquina "X" renders as "P1", a newline,
        // then "X"; a null value prints as the text "null".
        holder.paradero.setText(String.format("%s\n%s", paradero.getParadero(), paradero.getEsquina()));
        
        return convertView;
    }

}
