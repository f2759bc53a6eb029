// Stand-in for AndroidX Core's ContextCompat under the shortened name the TV screen imports: the same permission check.
package B;

public final class h extends androidx.core.content.ContextCompat {
}
