// Stand-in for a library-internal type used only by unreached inlined library code (jose/jwt): one base64url-encoded part of a compact JOSE object.
package encoding;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64UrlValue {
    public final String value;

    public Base64UrlValue(String value) {
        this.value = value;
    }

    public String decodeToString() {
        return new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return value;
    }
}
