// Stand-in for a library-internal type used only by unreached inlined library code
// (BillingBridge kind 2 holds an array of them; no member is used).
package app.util;

public final class Segment {
}
