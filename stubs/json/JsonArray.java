// Stand-in for a library-internal type used only by unreached inlined library code (jose/jwt): a JSON array.
package json;

import java.util.ArrayList;

public class JsonArray extends ArrayList<Object> {
}
