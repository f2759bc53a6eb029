// Stand-in for a library-internal type used only by unreached inlined library code (app/store token cache): encrypts (c) and decrypts (a) stored values.
package androidx.appcompat.widget;

import java.io.IOException;
import java.security.GeneralSecurityException;

public abstract class y1_2 {
    public abstract String c(String plain) throws GeneralSecurityException, IOException;

    public abstract String a(String encrypted) throws GeneralSecurityException, IOException;
}
