/*
 * Builds request URLs for three ERail endpoints, each ending in "&date=" so a caller appends a
 * date code such as "TD".
 */
package tech.pelviro.merge.indianrail.model;

public class ERail {
	public static final String api_key = "YOUR_ERAIL_API_KEY";

	public static final String url_rescheduled = "http://api.erail.in/rescheduled/?key="
			+ api_key + "&date=";
	public static final String url_canceled = "http://api.erail.in/cancelled/?key="
			+ api_key + "&date=";
	public static final String url_diverted = "http://api.erail.in/diverted/?key="
			+ api_key + "&date=";

}
