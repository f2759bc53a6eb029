// Stand-in for a library-internal type used only by unreached inlined library code (ImageViewTarget): a listener told of a transfer request and of a stream copy.
package task;

public interface TaskListener {
    void onTransferTask(TransferTask request);

    void onStreamCopier(StreamCopier task);
}
