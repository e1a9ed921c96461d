/*
 * Supplies rows for a menu list, pairing the string at each position of the second_drawer_items
 * array resource with the drawable at the same position in a fixed icon table. The constructor
 * loads the strings once, getCount follows their number, and getView inflates a new menu_item
 * layout on every call.
 */
package tech.pelviro.merge.indianrail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tech.pelviro.merge.indianrail.R;

public class MenuAdapter extends BaseAdapter {
	Context context;
	String menus[];
	/**
	 * Icons are matched to menu strings by index alone, so reordering either list changes which
	 * icon appears beside which label.
	 */
	int icons[] = {R.drawable.icon_cancelled, R.drawable.icon_diverted,
			R.drawable.icon_rescheduled, R.drawable.icon_traininfo,
			R.drawable.icon_stationdetails, R.drawable.icon_seatmap,
			R.drawable.icon_foodprice, R.drawable.icon_moreapps,
			R.drawable.icon_aboutus};

	public MenuAdapter(Context con) {
		this.context = con;
		menus = con.getResources().getStringArray(R.array.second_drawer_items);
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.menu_item, null);
		TextView name = (TextView) view.findViewById(R.id.menu_name);
		name.setText(menus[position]);
		ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
		icon.setBackgroundResource(icons[position]);
		return view;
	}

}
