/*
 * Gives RowAdapter three lines for each DivertedTrains item: number and name, the stations in
 * cancelfromname and canceltoname that bound the diversion, and the date.
 */
package tech.pelviro.merge.indianrail.adapter;

import android.content.Context;

import java.util.ArrayList;

import tech.pelviro.merge.indianrail.model.DivertedTrains;

public class DivertedAdapter extends RowAdapter<DivertedTrains> {

	public DivertedAdapter(Context context, ArrayList<DivertedTrains> al) {
		super(context, al);
	}

	@Override
	String[] lines(DivertedTrains dt) {
		return new String[] { dt.getTrainno() + " " + dt.getTrainname(),
				"Diverted between " + dt.getCancelfromname() + " and " + dt.getCanceltoname(),
				"Date: " + dt.getDate() };
	}
}
