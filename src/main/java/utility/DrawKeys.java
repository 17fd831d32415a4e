/*
 * Holds five string keys, named for a streak and for day, month, year and day-of-year values.
 */
package utility;

public class DrawKeys {

    public static String streakKey = "dr1";
    public static String dayKey = "dr2";
    public static String monthKey = "dr3";
    public static String yearKey = "dr4";
    public static String dayOfYearKey = "dr5";
}
