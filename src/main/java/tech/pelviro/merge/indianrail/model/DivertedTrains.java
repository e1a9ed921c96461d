/*
 * Adds the two station names that bound the diverted section to TrainOfDay's fields;
 * DivertedAdapter shows them as "Diverted between" one "and" the other.
 */
package tech.pelviro.merge.indianrail.model;

/**
 * A train diverted on a day, away from the section between two stations.
 */
public class DivertedTrains extends TrainOfDay {
	String cancelfromname, canceltoname;

	public String getCancelfromname() {
		return cancelfromname;
	}

	public void setCancelfromname(String cancelfromname) {
		this.cancelfromname = cancelfromname;
	}

	public String getCanceltoname() {
		return canceltoname;
	}

	public void setCanceltoname(String canceltoname) {
		this.canceltoname = canceltoname;
	}
}
