/*
 * A plain holder of three strings. The fare is kept as text, so FareCalculatorAdapter prints it as
 * received, with no arithmetic.
 */
package tech.pelviro.merge.indianrail.model;

/**
 * One class's fare: the class name, its code and the fare.
 */
public class FareCalculator {
	String name, code, fare;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}
}
