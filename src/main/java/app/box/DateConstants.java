/*
 * Holds one fixed instant, given in epoch milliseconds, shared as a static Date.
 */
package app.box;

import java.util.Date;

public abstract class DateConstants {
    public static final Date cutoffDate = new Date(1755850272494L);
}
