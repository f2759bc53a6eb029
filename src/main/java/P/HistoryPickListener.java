package P;

/**
 * The TV screen's name for the search view's {@link app.search.SearchCallback}.
 */
public final class HistoryPickListener extends app.search.SearchCallback {

    public HistoryPickListener(Object target, int kind) {
        super(target, kind);
    }
}
