// Stand-in for Play Billing's QueryProductDetailsParams: the products a details query asks for.
package app.request;

import java.util.List;

import app.query.DefaultLinkResolver;

public final class AuthHost {
    public final List productList;

    /**
     * No check for an empty or mixed-type list, unlike Play Billing.
     */
    public AuthHost(DefaultLinkResolver builder) {
        this.productList = builder.productList;
    }
}
