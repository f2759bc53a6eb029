package link;

/**
 * The lines of the details dialog (408): eight texts (name, size, contents, type, permissions,
 * date and the like) that the detail collector fills in one by one while the dialog shows them.
 * The phone screen reads them as b, the TV screen as values; both name the same array.
 */
public class DefaultLinkResolver {
    public final Object b = new String[8];
    public final Object values = b;

    /** The number tells which screen made the holder (28 phone, 25 TV); it changes nothing. */
    public DefaultLinkResolver(int screen) {
    }
}
