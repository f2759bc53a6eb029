// Stand-in for a library-internal type used only by unreached inlined library code (app/store action modes): a support action mode; only the type is used.
package modes;

public class CompatActionMode {
}
