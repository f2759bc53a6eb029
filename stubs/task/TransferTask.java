// Stand-in for a library-internal type used only by unreached inlined library code (ImageViewTarget): a transfer request.
package task;

public class TransferTask {
}
