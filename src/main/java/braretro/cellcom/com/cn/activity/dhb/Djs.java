/*
 * Formats a millisecond span as a countdown string "D天HH:MM:SS". getDifference peels off whole
 * days, then hours, minutes and seconds from what remains, using the get* helpers, which divide by
 * a unit length and truncate. For example, 90061000 ms gives 1 day (86400000), leaving 3661000 for
 * 1 hour, leaving 61000 for 1 minute and 1 second, so the result is "1天01:01:01".
 */
package braretro.cellcom.com.cn.activity.dhb;

public class Djs {
    /**
     * Year and month lengths are approximations of 365 and 30 days; only getYear and getMonth use
     * them, not getDifference.
     */
    private static final long yearLevelValue = 365L * 24 * 3600 * 1000;
    private static final long monthLevelValue = 30L * 24 * 3600 * 1000;
    private static final long dayLevelValue = 3600 * 24 * 1000L;
    private static final long hourLevelValue = 3600 * 1000L;
    private static final long minuteLevelValue = 60 * 1000L;
    private static final long secondLevelValue = 1000L;

    /**
     * For a negative span, the truncating divisions yield negative parts.
     */
    public static String getDifference(long timeDifference) {
        String result = "";
        int day = getDay(timeDifference);
        // Each step subtracts the units already counted; day * dayLevelValue is long arithmetic,
        // so large day counts do not overflow int.
        int hour = getHour(timeDifference - day * dayLevelValue);
        int minute = getMinute(timeDifference - day * dayLevelValue - hour * hourLevelValue);
        int second = getSecond(timeDifference - day * dayLevelValue - hour * hourLevelValue - minute * minuteLevelValue);
        // The branches pad hour, minute and second with a leading zero when under 10, while day is
        // never padded; after days are removed, hour stays within 0 to 23.
        if (hour >= 10) {
            if (minute >= 10) {
                if (second >= 10) {
                    result = day + "天" + hour + ":" + minute + ":" + second;
                } else {
                    result = day + "天" + hour + ":" + minute + ":"
                            + "0" + second;
                }
            } else {
                if (second >= 10) {
                    result = day + "天" + hour + ":" + "0" + minute
                            + ":" + second;
                } else {
                    result = day + "天" + hour + ":" + "0" + minute
                            + ":" + "0" + second;
                }
            }
        } else {
            if (minute >= 10) {
                if (second >= 10) {
                    result = day + "天" + "0" + hour + ":" + minute
                            + ":" + second;
                } else {
                    result = day + "天" + "0" + hour + ":" + minute
                            + ":" + "0" + second;
                }
            } else {
                if (second >= 10) {
                    result = day + "天" + "0" + hour + ":" + "0"
                            + minute + ":" + second;
                } else {
                    result = day + "天" + "0" + hour + ":" + "0"
                            + minute + ":" + "0" + second;
                }
            }
        }

        return result;
    }

    /**
     * Divides by the unit length, truncating toward zero, then casts to int.
     */
    public static int getYear(long timeDifference) {
        return (int) (timeDifference / (yearLevelValue));
    }

    public static int getMonth(long timeDifference) {
        return (int) (timeDifference / (monthLevelValue));
    }

    public static int getDay(long timeDifference) {
        return (int) (timeDifference / (dayLevelValue));
    }

    public static int getHour(long timeDifference) {
        return (int) (timeDifference / (hourLevelValue));
    }

    public static int getMinute(long timeDifference) {
        return (int) (timeDifference / (minuteLevelValue));
    }

    public static int getSecond(long timeDifference) {
        return (int) (timeDifference / (secondLevelValue));
    }
}
