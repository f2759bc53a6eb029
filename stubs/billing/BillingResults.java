// Stand-in for Play Billing's table of fixed BillingResults (only the one the files name).
package billing;

public final class BillingResults {
    public static final BillingResponse serviceCallError = new BillingResponse(-1);
}
