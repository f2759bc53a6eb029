package v;

/**
 * The TV screen's name for {@link app.util.PathBuilder}.
 */
public final class i_2 extends app.util.PathBuilder {
}
