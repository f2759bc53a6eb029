// Stand-in for a library-internal type used only by unreached inlined library code (jose/jwt): JSON writing settings; only the default exists.
package json;

public final class JsonSettings {
    public static final JsonSettings DEFAULT = new JsonSettings();
}
