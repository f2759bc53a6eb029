// Stand-in for a library-internal type used only by unreached inlined library code (ImageViewTarget): a stream copy.
package task;

public class StreamCopier {
}
