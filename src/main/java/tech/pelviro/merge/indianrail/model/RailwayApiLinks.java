/*
 * Holds a live-status URL template with angle-bracket segments for train number and date.
 */
package tech.pelviro.merge.indianrail.model;

public class RailwayApiLinks {
	public static final String url_livestatus = "http://api.railwayapi.com/live/train/<train number>/doj/<yyyymmdd>/apikey/YOUR_RAILWAYAPI_KEY/";

}
