// Stand-in for a library-internal type used only by unreached inlined library code
// (BillingBridge kind 3): a cursor over a list that tells whether items remain.
package app.ui;

public interface ItemCursor {
    boolean hasMore();
}
