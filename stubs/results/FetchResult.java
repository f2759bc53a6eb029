// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): the fonts a provider returned (statusCode 0) or the failure status.
package results;

public final class FetchResult {
    public final int statusCode;
    public final Object fonts;

    public FetchResult(int statusCode, Object fonts) {
        this.statusCode = statusCode;
        this.fonts = fonts;
    }
}
