/*
 * measure accumulates the file count and byte total that getCount and getTotalSize report.
 */
package app.box;

public interface SizeCounter {
    void measure(FileItem entry);
    int getCount();
    long getTotalSize();
}
