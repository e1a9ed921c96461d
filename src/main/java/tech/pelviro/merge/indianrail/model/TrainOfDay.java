/*
 * Shared base for the cancelled, diverted and rescheduled models, so their adapters read number,
 * name and date through the same getters; all fields are plain strings.
 */
package tech.pelviro.merge.indianrail.model;

/**
 * A train in one of the day's lists (cancelled, diverted or rescheduled): the day, its number and name.
 */
public abstract class TrainOfDay {
	String date, trainno, trainname;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTrainno() {
		return trainno;
	}

	public void setTrainno(String trainno) {
		this.trainno = trainno;
	}

	public String getTrainname() {
		return trainname;
	}

	public void setTrainname(String trainname) {
		this.trainname = trainname;
	}
}
