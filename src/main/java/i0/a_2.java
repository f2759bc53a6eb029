package i0;

/**
 * The TV screen's string helpers for its search history queries.
 */
public final class a_2 {

    /** The three texts joined, e.g. ("%", "abc", "%") gives "%abc%". */
    public static String r(String first, String second, String third) {
        return first + second + third;
    }

    /** The text followed by the number, e.g. (5, "_id=") gives "_id=5". */
    public static String l(int number, String text) {
        return text + number;
    }
}
