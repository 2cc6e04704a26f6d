package cn.zalrabex.scene.utils;

public class DayUtils {

    private static final int[] DAYS = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * @return true when the day exists in that month of that year, 29 February in leap years
     */
    public static boolean isDay(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1) {
            return false;
        }
        // Century rule: 2008 and 2000 are leap years, 1900 is not.
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        // Month is 1 to 12 here, so month - 1 stays inside DAYS.
        return day <= (month == 2 && leap ? 29 : DAYS[month - 1]);
    }
}
