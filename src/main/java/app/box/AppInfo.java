/*
 * Exposes DateConstants.cutoffDate under the field name buildDate.
 */
package app.box;

import java.util.Date;

/**
 * The TV screen's name for the date in {@link DateConstants}.
 */
public final class AppInfo {
    public static final Date buildDate = DateConstants.cutoffDate;
}
