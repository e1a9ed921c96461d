/*
 * Gives RowAdapter three lines for each RescheduledTrains item: number, name and journey in
 * parentheses, then the new date and time, then the day's date from TrainOfDay.
 */
package tech.pelviro.merge.indianrail.adapter;

import android.content.Context;

import java.util.ArrayList;

import tech.pelviro.merge.indianrail.model.RescheduledTrains;

public class RescheduledAdapter extends RowAdapter<RescheduledTrains> {

	public RescheduledAdapter(Context context, ArrayList<RescheduledTrains> al) {
		super(context, al);
	}

	@Override
	String[] lines(RescheduledTrains rt) {
		return new String[] { rt.getTrainno() + " " + rt.getTrainname() + " (" + rt.getJourney() + ")",
				"Rescheduled to " + rt.getRescheduleddate() + " " + rt.getRescheduledtime(),
				"Date: " + rt.getDate() };
	}
}
