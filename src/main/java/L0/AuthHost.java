package L0;

/**
 * The TV screen's name for the details dialog's lines, {@link link.DefaultLinkResolver}.
 */
public final class AuthHost extends link.DefaultLinkResolver {

    public AuthHost(int screen) {
        super(screen);
    }
}
