// Stand-in for a library-internal type used only by unreached inlined library code (webview/compat): holds one value.
package common;

public final class ValueHolder {
    public final int kind;
    public final boolean flag;
    public Object value;

    public ValueHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
