/*
 * Adds the journey label and the new date and time to TrainOfDay's fields. The new date and time
 * are separate strings, which RescheduledAdapter joins with a space.
 */
package tech.pelviro.merge.indianrail.model;

/**
 * A train whose departure on a day was moved to another date and time.
 */
public class RescheduledTrains extends TrainOfDay {
	String journey, rescheduleddate, rescheduledtime;

	public String getJourney() {
		return journey;
	}

	public void setJourney(String journey) {
		this.journey = journey;
	}

	public String getRescheduleddate() {
		return rescheduleddate;
	}

	public void setRescheduleddate(String rescheduleddate) {
		this.rescheduleddate = rescheduleddate;
	}

	public String getRescheduledtime() {
		return rescheduledtime;
	}

	public void setRescheduledtime(String rescheduledtime) {
		this.rescheduledtime = rescheduledtime;
	}
}
