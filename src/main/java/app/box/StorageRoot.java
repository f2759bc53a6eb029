/*
 * Wraps a FileItem describing a storage root with a sort priority and a selection flag. The
 * category passed in decides which FileItem form is built and which id it carries. compareTo
 * orders roots by priority, then by internal, SD card and USB icon, then by name.
 */
package app.box;

import java.io.File;
import java.util.Arrays;

import net.pelneza.filemanagerex.R;

public final class StorageRoot implements Comparable {
    public final int priority;
    public boolean selected;
    public final FileItem entry;
    /**
     * Multi-path roots copy both arrays and always take priority 4, so compareTo ranks any two of
     * them as equal.
     */
    public StorageRoot(String name,String[] paths,String[] ids, int valueCategoryRes,boolean selected) {
        entry=new FileItem(valueCategoryRes, name, Arrays.copyOf(paths, paths.length), Arrays.copyOf(ids, ids.length), 0, "", R.drawable.root_bookmark, true, false, 0,null);
        this.priority=4;
        this.selected=selected;
    }
    public StorageRoot(int valueCategoryRes,int priority,int iconRes,String name,String value,boolean selected) {
        // Categories other than 2–5 build a single-path item keyed by the File's hash. Categories
        // 4 and 5 wrap the value with id "root", 2 uses id "0", and 3 uses "dummy_root".
        if(2 != valueCategoryRes && 3 != valueCategoryRes && 4 != valueCategoryRes && 5 != valueCategoryRes){
            entry = new FileItem(valueCategoryRes, name, value, 0, "", iconRes, new File(value).hashCode(), true, false, 0);
        }else if (valueCategoryRes == 5){
            entry = new FileItem(valueCategoryRes, name, new String[]{value}, new String[]{"root"}, 0, "", iconRes, true, false, 0,null);
        } else if (valueCategoryRes == 4) {
            entry = new FileItem(valueCategoryRes, name, new String[]{value}, new String[]{"root"}, 0, "", iconRes, true, false, 0,null);
        } else if(valueCategoryRes == 2){
            entry = new FileItem(valueCategoryRes, name, new String[]{value}, new String[]{"0"}, 0, "", iconRes, true, false, 0,null);
        }else{
            entry = new FileItem(valueCategoryRes,name,value,0,"",iconRes,"dummy_root",true,false,0);
        }
        // Only this constructor sets subfolderState, to 2.
        entry.subfolderState = 2;
        this.priority=priority;
        this.selected=selected;
    }
    /**
     * Example: priorities 1 and 3 return -1; equal priority 2 with root_sdcard versus root_usb
     * puts the SD card first; the same icon falls to name order. Any non-StorageRoot argument
     * fails the cast.
     */
    @Override public final int compareTo(Object o) {
        StorageRoot y=(StorageRoot) o;
        if(priority<y.priority) return -1;
        if(priority>y.priority) return 1;
        if(priority==4) return 0;
        // Among different icons, root_internal sorts first, then root_sdcard, then root_usb; any
        // other pair falls through to a name comparison.
        if(entry.iconRes!=y.entry.iconRes){
            if(entry.iconRes==R.drawable.root_internal) return -1;
            if(y.entry.iconRes==R.drawable.root_internal) return 1;
            if(entry.iconRes==R.drawable.root_sdcard) return -1;
            if(y.entry.iconRes==R.drawable.root_sdcard) return 1;
            if(entry.iconRes==R.drawable.root_usb) return -1;
            if(y.entry.iconRes==R.drawable.root_usb) return 1;
        }
        return entry.name.compareTo(y.entry.name);
    }
}
