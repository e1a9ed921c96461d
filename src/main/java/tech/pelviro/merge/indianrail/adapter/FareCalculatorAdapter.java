/*
 * Supplies only two lines, so RowAdapter blanks the third; a class named Sleeper with code SL and
 * fare 300 reads "Sleeper (SL)" and then "Fare: Rs. 300".
 */
package tech.pelviro.merge.indianrail.adapter;

import android.content.Context;

import java.util.ArrayList;

import tech.pelviro.merge.indianrail.model.FareCalculator;

/**
 * A row a class: its name and code, and its fare.
 */
public class FareCalculatorAdapter extends RowAdapter<FareCalculator> {

	public FareCalculatorAdapter(Context context, ArrayList<FareCalculator> al) {
		super(context, al);
	}

	@Override
	String[] lines(FareCalculator fc) {
		return new String[] { fc.getName() + " (" + fc.getCode() + ")", "Fare: Rs. " + fc.getFare() };
	}
}
