// Stand-in for a library-internal type used only by unreached inlined library code (ImageViewTarget's text-direction role): the direction algorithm it is built with.
package text;

public class TextDirectionAlgorithm {
}
