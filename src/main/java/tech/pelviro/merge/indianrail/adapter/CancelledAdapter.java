/*
 * Gives RowAdapter three lines for each CancelledTrains item: number and name joined by a space,
 * the stations it is cancelled between, and its date.
 */
package tech.pelviro.merge.indianrail.adapter;

import android.content.Context;

import java.util.ArrayList;

import tech.pelviro.merge.indianrail.model.CancelledTrains;

public class CancelledAdapter extends RowAdapter<CancelledTrains> {

	public CancelledAdapter(Context context, ArrayList<CancelledTrains> al) {
		super(context, al);
	}

	@Override
	String[] lines(CancelledTrains ct) {
		return new String[] { ct.getTrainno() + " " + ct.getTrainname(),
				"Cancelled from " + ct.getFromname() + " to " + ct.getToname(), "Date: " + ct.getDate() };
	}
}
