/*
 * Mutable data holder with no logic; every field starts at its default (0, false or null) until
 * set.
 */
package app.box;

/**
 * A volume: icon (index), label (id, or title if set), removable (enabled), writable (selected).
 */
public final class StorageVolumeInfo {

    public int index;
    public boolean enabled;
    public boolean selected;
    public String id;
    public String title;
    public String path;

    public StorageVolumeInfo() {

    }
}
