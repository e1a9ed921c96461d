/*
 * Holds the full name of the app's maps receive permission as a constant.
 */
package tech.pelviro.merge.indianrail;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="tech.pelviro.merge.indianrail.permission.MAPS_RECEIVE";
    }
}
