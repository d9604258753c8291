/*
 * Truncates a date to midnight of its day, using the default calendar and time zone.
 */
package app.automation;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/** The start of the day of a date. */
	public static Date normalize(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
