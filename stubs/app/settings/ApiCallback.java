// Stand-in for a library-internal type used only by unreached inlined library code (app/store): the event transformer handed to the (dropping) transport.
package app.settings;

public final class ApiCallback {
    public final int kind;

    public ApiCallback(int kind) {
        this.kind = kind;
    }
}
