// Stand-in for a library-internal type used only by unreached inlined library code (app/store): both an operation state (with subclasses
// androidx.work.r_2 and p_2) and the parser of a compact JWT whose claims are then read.
package parsing;

import java.text.ParseException;

import encoding.Base64UrlValue;
import jose.jwt.JoseObject;
import jose.jwt.JwtClaimsSet;
import payload.Payload;

public class JsonParser {
    public JoseObject jose;

    /** Three parts are a signed JWT; five an encrypted one, whose claims stay unread (null). */
    public static JsonParser parse(String token) throws ParseException {
        Base64UrlValue[] parts = JoseObject.splitParts(token);
        JsonParser parsed = new JsonParser();
        parsed.jose = new JoseObject(parts.length == 3 ? 2 : 0);
        if (parts.length == 3) {
            parsed.jose.payload = new Payload(parts[1].decodeToString());
        }
        return parsed;
    }

    public JwtClaimsSet getClaims() throws ParseException {
        return jose.getClaimsSet();
    }
}
