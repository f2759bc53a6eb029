/*
 * Single-method callback that processes one FileItem per call.
 */
package app.box;

/**
 * One step that the file task applies to each selected entry (a rename on a cloud service).
 */
public interface FileAction {
    void process(FileItem item);
}
