package app.util;

/**
 * Starts a StringBuilder from a path so that a separator and a name can be appended; each name
 * below is the one a caller uses for the same step.
 */
public class PathBuilder {

    public static StringBuilder a(String path) {
        return new StringBuilder(path);
    }

    public static StringBuilder of(String path) {
        return new StringBuilder(path);
    }

    public static StringBuilder from(String path) {
        return new StringBuilder(path);
    }

    public static StringBuilder create(String path) {
        return new StringBuilder(path);
    }

    /** The path followed by the given text, e.g. a message and a newline. */
    public static StringBuilder concat(String path, String text) {
        return new StringBuilder(path).append(text);
    }

    /** The path followed by the separator: ("/a", "/") gives "/a/". */
    public static StringBuilder withSeparator(String path, String separator) {
        return new StringBuilder(path).append(separator);
    }
}
