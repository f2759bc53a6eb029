// Stand-in for a library-internal type used only by unreached inlined library code (ImageViewTarget): what a transfer request is handed to.
package task;

public interface TaskHandler {
    void handleTransfer(TransferTask request);
}
