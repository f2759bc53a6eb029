package app.box;

public interface SizeCounter {
    void measure(FileEntry entry);
    int getCount();
    long getTotalSize();
}
