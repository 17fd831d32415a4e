package utility;

/**
 * String keys kept as constants so every caller uses the same spelling.
 */
public class DrawKeys {

    public static String drawKey1 = "dr1";
    public static String drawKey2 = "dr2";
    public static String drawKey3 = "dr3";
    public static String drawKey4 = "dr4";
    public static String drawKey5 = "dr5";
}
