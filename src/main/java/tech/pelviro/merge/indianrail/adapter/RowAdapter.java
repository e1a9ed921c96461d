/*
 * Base of the list adapters: a subclass supplies only lines(item), and getView writes those
 * strings into list_row's three text views.
 */
package tech.pelviro.merge.indianrail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tech.pelviro.merge.indianrail.R;

/**
 * A list over the caller's own ArrayList, so rows that the caller adds show after
 * notifyDataSetChanged. Each row shows up to three lines of text from its item.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {
	/**
	 * Position i of lines() goes to LINE_IDS[i], so the first line lands in textView1.
	 */
	static final int[] LINE_IDS = { R.id.textView1, R.id.textView2, R.id.textView3 };

	public RowAdapter(Context context, ArrayList<T> items) {
		super(context, R.layout.list_row, items);
	}

	abstract String[] lines(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so no row keeps text
		// from an earlier item.
		View row = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
		row.setBackgroundResource(R.drawable.list_back1);
		String[] lines = lines(getItem(position));
		for (int i = 0; i < LINE_IDS.length; i++) {
			TextView tv = (TextView) row.findViewById(LINE_IDS[i]);
			// Missing lines are blanked and any beyond three are dropped.
			tv.setText(i < lines.length ? lines[i] : "");
		}
		return row;
	}
}
