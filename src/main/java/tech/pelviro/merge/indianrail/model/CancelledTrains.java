/*
 * Holds the from and to station names on top of TrainOfDay's date, number and name;
 * CancelledAdapter reads all five.
 */
package tech.pelviro.merge.indianrail.model;

/**
 * A train cancelled on a day, between two stations.
 */
public class CancelledTrains extends TrainOfDay {
	String fromname, toname;

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
	}
}
