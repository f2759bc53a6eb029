// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): which font provider to ask, and what for.
package app.util;

public final class FontQuery {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;

    public FontQuery(String providerAuthority, String providerPackage, String query) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
    }
}
