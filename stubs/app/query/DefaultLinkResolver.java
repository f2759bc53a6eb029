// Stand-in for Play Billing's QueryProductDetailsParams.Builder: the products to look up.
package app.query;

import java.util.List;

public final class DefaultLinkResolver {
    public List productList;
}
