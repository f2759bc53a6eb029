// Stand-in for Play Billing's ConsumeParams.
package billing;

public final class TokenParams {
    public final int kind;
    public String purchaseToken;

    public TokenParams(int kind) {
        this.kind = kind;
    }
}
