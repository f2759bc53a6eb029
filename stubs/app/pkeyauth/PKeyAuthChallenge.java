// Stand-in for a library-internal type used only by unreached inlined library code (app/auth): a PKeyAuth challenge.
package app.pkeyauth;

public final class PKeyAuthChallenge {
    public String context;
    public String version;
}
