/*
 * Supplies list rows for one of three screens, chosen by which constructor runs: the main file
 * browser (mode 0), the TV browser (mode 1) or a settings folder picker (mode 2). Every adapter
 * method switches on the fixed mode, casts the stored activity to the matching type and reads that
 * activity's current item collection on each call, so counts and rows always follow the activity's
 * fields. The shared data field holds the listener passed to every image load in modes 0 and 1, or
 * the directory being browsed in mode 2. getView recycles rows through a holder kept in the view
 * tag, sets checkbox state from the activity's selection fields, then either shows a static icon
 * resource or starts an asynchronous thumbnail load through the activity's ImageLoader.
 */
package app.box;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

import app.cloud.ImageViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.SettingsActivity;
import net.pelneza.filemanagerex.Utils;

public final class FileListAdapter extends BaseAdapter {

    /**
     * Declared as the base Activity; each method casts it according to mode, which matches the
     * constructor that stored it, so the cast cannot mismatch.
     */
    public final Activity activity;
    /**
     * A NoOpListener in mode 0, a NoOpTaskListener in mode 1, and the directory String in mode 2;
     * getView and getCount cast it to the type that fits the mode.
     */
    public Object data;
    /**
     * Set once per constructor to 0, 1 or 2; in every switch below, any value other than 0 or 1
     * takes the settings path.
     */
    public final int mode;

    /**
     * Main-browser mode; the listener created here is reused for every thumbnail load this adapter
     * starts.
     */
    public FileListAdapter(MainActivity activity) {
        mode = 0;
        this.activity = activity;
        data = new NoOpListener();
    }

    public FileListAdapter(MainTvActivity activity) {
        mode = 1;
        this.activity = activity;
        data = new NoOpTaskListener();
    }

    /**
     * Folder-picker mode; directory is compared with SettingsFragment.rootPath to decide whether a
     * ".." row is shown first.
     */
    public FileListAdapter(SettingsActivity activity, String directory) {
        mode = 2;
        this.activity = activity;
        data = directory;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                MainActivity ma = (MainActivity) activity;
                return ma.displayItems == null? 0 : ma.displayItems.size();
            case 1:
                MainTvActivity mta = (MainTvActivity) activity;
                return mta.visibleItems == null? 0 : mta.visibleItems.size();
        }
        SettingsActivity sa = (SettingsActivity) activity;
        if (((String) data).equals(SettingsFragment.rootPath)) {
            return sa.files == null? 0 : sa.files.length;
        } else {
            return sa.files == null? 1 : sa.files.length + 1;
        }
    }
    
    @Override
    public Object getItem(int position) {
        switch (mode) {
            case 0:
                MainActivity ma = (MainActivity) activity;
                return ma.displayItems.get(position);
            case 1:
                MainTvActivity mta = (MainTvActivity) activity;
                return mta.visibleItems.get(position);
        }
        SettingsActivity sa = (SettingsActivity) activity;
        if (((String) data).equals(SettingsFragment.rootPath)) {
            return sa.files[position];
        } else {
            return position == 0? null : sa.files[position - 1];
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                return position;
            case 1:
                return position;
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                NoOpListener noop = (NoOpListener) data;
                MainActivity ma = (MainActivity) activity;
                ImageLoader il = ma.imageLoader;
                // With no list loaded, the row passed in, possibly null, is handed back unchanged.
                if (ma.displayItems == null) return convertView;
                View view;
                ListRowHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ListRowHolder();
                    // The large layout carries an icon frame, a size column and a date column; the
                    // compact layout fills only the checkbox, icon and title, so the other holder
                    // fields stay null and are touched further down only under listStyle.
                    if (ma.listStyle) {
                        view = ma.inflater.inflate(R.layout.file_row_large, parent, false);
                        viewHolder.itemView = view.findViewById(R.id.row_icon_frame);
                        viewHolder.checkBox = view.findViewById(R.id.checkBox);
                        viewHolder.icon = view.findViewById(R.id.imageView);
                        viewHolder.title = view.findViewById(R.id.textView);
                        viewHolder.subtitle = view.findViewById(R.id.textView2);
                        viewHolder.detail = view.findViewById(R.id.row_date);
                    } else {
                        view = ma.inflater.inflate(R.layout.file_row, parent, false);
                        viewHolder.checkBox = view.findViewById(R.id.checkBox);
                        viewHolder.icon = view.findViewById(R.id.imageView);
                        viewHolder.title = view.findViewById(R.id.textView);
                    }
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ListRowHolder) convertView.getTag();
                }
                // Items are cast to FileItem here; displayItems must hold only FileItem instances.
                FileItem fileItem = (FileItem) ma.displayItems.get(position);
                CheckBox view2 = viewHolder.checkBox;
                // Multi-select mode applies only while browsing the location where selection
                // started. Check state is read from checkedMap by id, and a missing key
                // counts as unchecked.
                if (ma.uiMode == 303 && ma.selectionSource.isSameAs(ma.currentLocation)) {
                    Boolean selected = (Boolean) ma.selectionMap.get(fileItem.id);
                    boolean checked = selected != null && selected.booleanValue();
                    // setChecked is skipped when the state already matches, so a recycled box is
                    // not toggled for nothing.
                    if (view2.isChecked() != checked) view2.setChecked(checked);
                    // In list style the checkbox visibility is not changed here; only the compact
                    // layout needs it shown explicitly.
                    if (!ma.listStyle) view2.setVisibility(View.VISIBLE);
                } else if (ma.uiMode >= 304) {
                    view2.setVisibility(View.VISIBLE);
                    view2.setEnabled(ma.uiMode != 304 || !fileItem.isFolder);
                    FileItem fileItem2 = ma.selectedItem;
                    view2.setChecked(fileItem2 != null && fileItem2.path.equals(fileItem.path));
                } else if (ma.listStyle) {
                    view2.setChecked(false);
                } else {
                    view2.setVisibility(View.INVISIBLE);
                }
                // Only a visible, enabled box gets a new listener, which captures this row's item,
                // position and mode 0.
                if (view2.getVisibility() == View.VISIBLE && view2.isEnabled()) {
                    view2.setOnClickListener(new SelectionClickListener(this, view2, fileItem, position, 0));
                }
                // Column widths come from activity fields and are reapplied on every bind because
                // a recycled row may have been sized under earlier settings.
                if (ma.listStyle) {
                    viewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ma.iconWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    viewHolder.title.setLayoutParams(new LinearLayout.LayoutParams(ma.nameColumnWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    if (ma.showNameColumn) {
                        viewHolder.subtitle.setLayoutParams(new LinearLayout.LayoutParams(ma.sizeColumnWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        // A text size step of zero or less leaves the subtitle at its layout size.
                        if (ma.textSizeStep > 0) {
                            viewHolder.subtitle.setTextSize(ma.textSizeStep);
                        }
                        // Folders show an empty subtitle; files show formatSize of size.
                        viewHolder.subtitle.setText(fileItem.isFolder? "" :
                                ma.formatSize(fileItem.size));
                        viewHolder.subtitle.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.subtitle.setVisibility(View.GONE);
                    }
                    if (ma.showDateColumn) {
                        viewHolder.detail.setLayoutParams(new LinearLayout.LayoutParams(ma.dateColumnWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                        if (ma.dateTextSize > 0) {
                            viewHolder.detail.setTextSize(ma.dateTextSize);
                        }
                        // A negative dateModified shows a blank date; otherwise dateFormatIndex
                        // picks the formatter from dateFormats.
                        viewHolder.detail.setText(fileItem.dateModified >= 0?
                                ma.dateFormats[ma.dateFormatIndex].format(new Date(fileItem.dateModified)) : "");
                        viewHolder.detail.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.detail.setVisibility(View.GONE);
                    }
                    // List style always uses the item's static icon resource and never starts a
                    // thumbnail load.
                    viewHolder.icon.setImageResource(fileItem.iconRes);
                } else {
                    // Grid style sizes the icon as a d by d square, with d taken from GRID_SIZES
                    // at the current grid size index.
                    int d = MainActivity.GRID_SIZES[ma.gridSizeIndex];
                    viewHolder.icon.setLayoutParams(new FrameLayout.LayoutParams(d, d));
                    ImageView view3 = viewHolder.icon;
                    // Drop any pending load still bound to this recycled view
                    ImageViewTarget target = new ImageViewTarget(view3);
                    il.cancelDisplayTask(target);
                    int style = fileItem.iconRes;
                    String path = fileItem.id;
                    String path2 = fileItem.path;
                    int dataType = fileItem.type;
                    // Column 0 of this grid size's BORDER_TABLE row is the default; each type
                    // branch below may pick another column, or set resourceId to 0 once a
                    // thumbnail load has been started, so no static image is applied afterwards.
                    int resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][0];
                    String sizeText2;
                    if (style == R.drawable.mimetype_folder) {
                        resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][1];
                    } else if (style == R.drawable.mimetype_document) {
                        resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][2];
                    } else if (style == R.drawable.mimetype_video) {
                        if (dataType < 2) {
                            // A local video thumbnail is requested only when Utils.isVideoFile
                            // accepts the path; otherwise the video column 3 is used.
                            if (Utils.isVideoFile(path2)) {
                                il.displayImage("file://".concat(path2), viewHolder.icon, MainActivity.STYLE_SMALL, noop);
                                resourceId = 0;
                            } else {
                                resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][3];
                            }
                        } else {
                            switch (dataType) {
                                case 2:
                                    sizeText2 = "box://" + path + ma.thumbSuffix + "_thumb";
                                    break;
                                case 3:
                                    sizeText2 = "dropbox://" + path2 + ma.thumbSuffix + "_thumb";
                                    break;
                                case 4:
                                    sizeText2 = "gdrive://" + path + "_thumb";
                                    break;
                                case 5:
                                    sizeText2 = "odrive://" + path + ma.thumbSuffix + "_thumb";
                                    break;
                                default:
                                    sizeText2 = null;
                                    break;
                            }
                            // Any type above 5 leaves the URI null, so the static video column is
                            // used instead of a load.
                            if (TextUtils.isEmpty(sizeText2)) {
                                resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][3];
                            } else {
                                il.displayImage(sizeText2, viewHolder.icon, MainActivity.STYLE_SMALL, noop);
                                resourceId = 0;
                            }
                        }
                    } else if (style == R.drawable.mimetype_image) {
                        if (dataType < 2) {
                            // Local images always load their thumbnail with STYLE_MEDIUM, with no
                            // extension check as there is for video.
                            il.displayImage("file://" + path2, viewHolder.icon, MainActivity.STYLE_MEDIUM, noop);
                            resourceId = 0;
                        } else {
                            switch (dataType) {
                                case 2:
                                    sizeText2 = "box://" + path + ma.thumbSuffix + "_thumb";
                                    break;
                                case 3:
                                    sizeText2 = "dropbox://" + path2 + ma.thumbSuffix + "_thumb";
                                    break;
                                case 4:
                                    sizeText2 = "gdrive://" + path + "_thumb";
                                    break;
                                case 5:
                                    sizeText2 = "odrive://" + path + ma.thumbSuffix + "_thumb";
                                    break;
                                default:
                                    sizeText2 = null;
                                    break;
                            }
                            if (TextUtils.isEmpty(sizeText2)) {
                                resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][4];
                            } else {
                                il.displayImage(sizeText2, viewHolder.icon, MainActivity.STYLE_MEDIUM, noop);
                                resourceId = 0;
                            }
                        }
                    } else if (style == R.drawable.mimetype_zip) {
                        resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][5];
                    } else if (style == R.drawable.mimetype_apk) {
                        // Remote APKs always get the static column 6; only local ones are loaded,
                        // with STYLE_PREVIEW.
                        if (dataType >= 2) {
                            resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][6];
                        } else {
                            il.displayImage("file://" + path2, viewHolder.icon, MainActivity.STYLE_PREVIEW, noop);
                            resourceId = 0;
                        }
                    } else if (style == R.drawable.mimetype_pdf) {
                        // Local PDFs load a preview only when the pdfThumbnail setting is on.
                        if (dataType < 2) {
                            if (ma.pdfThumbnail) {
                                il.displayImage("file://" + path2, viewHolder.icon, MainActivity.STYLE_LARGE, noop);
                                resourceId = 0;
                            } else {
                                resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][7];
                            }
                        } else {
                            // There is no case 2 here, so a type-2 PDF falls to the default, gets
                            // a null URI and shows the static column 7.
                            switch (dataType) {
                                case 3:
                                    sizeText2 = "dropbox://" + path2 + ma.thumbSuffix + "_thumb";
                                    break;
                                case 4:
                                    sizeText2 = "gdrive://" + path + "_thumb";
                                    break;
                                case 5:
                                    sizeText2 = "odrive://" + path + ma.thumbSuffix + "_thumb";
                                    break;
                                default:
                                    sizeText2 = null;
                                    break;
                            }
                            if (TextUtils.isEmpty(sizeText2)) {
                                resourceId = MainActivity.BORDER_TABLE[ma.gridSizeIndex][7];
                            } else {
                                il.displayImage(sizeText2, viewHolder.icon, MainActivity.STYLE_LARGE, noop);
                                resourceId = 0;
                            }
                        }
                    }
                    // If iconRes matched none of the branches above, the default column 0 is
                    // applied here.
                    if (resourceId > 0) {
                        viewHolder.icon.setImageResource(resourceId);
                    }
                }
                // The title is set in both styles, after the icon work.
                viewHolder.title.setText(fileItem.name);
                return view;
            case 1:
                // TV mode follows the same steps with the TV activity's fields, but always uses
                // the compact file_row layout and has no single-pick checkbox branch.
                NoOpTaskListener noop2 = (NoOpTaskListener) data;
                MainTvActivity mta = (MainTvActivity) activity;
                ImageLoader imageLoader = mta.imageLoader;
                if (mta.visibleItems == null) return convertView;
                View view4;
                TvRowHolder viewHolder2;
                if (convertView == null) {
                    viewHolder2 = new TvRowHolder();
                    view4 = mta.inflater.inflate(R.layout.file_row, parent, false);
                    viewHolder2.checkBox = view4.findViewById(R.id.checkBox);
                    viewHolder2.imageView = view4.findViewById(R.id.imageView);
                    viewHolder2.textView = view4.findViewById(R.id.textView);
                    view4.setTag(viewHolder2);
                } else {
                    view4 = convertView;
                    viewHolder2 = (TvRowHolder) convertView.getTag();
                }
                FileItem fileItem3 = mta.visibleItems.get(position);
                CheckBox checkBox = viewHolder2.checkBox;
                // The checkbox is visible only in multi-select (state 303) while browsing the path
                // where selection began; in every other state it is hidden.
                if (mta.uiState == 303 && mta.selectedEntry.isSameAs(mta.currentPath)) {
                    Boolean selected2 = (Boolean) mta.checkedState.get(fileItem3.id);
                    boolean checked2 = selected2 != null && selected2.booleanValue();
                    if (checkBox.isChecked() != checked2) checkBox.setChecked(checked2);
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                }
                if (checkBox.getVisibility() == View.VISIBLE && checkBox.isEnabled()) {
                    checkBox.setOnClickListener(new SelectionClickListener(this, checkBox, fileItem3, position, 1));
                }
                // TV icons use a fixed 256 by 256 size instead of a size picked by grid index.
                viewHolder2.imageView.setLayoutParams(new FrameLayout.LayoutParams(256, 256));
                ImageView view5 = viewHolder2.imageView;
                // Drop any pending load still bound to this recycled view
                ImageViewTarget tvTarget = new ImageViewTarget(view5);
                imageLoader.cancelDisplayTask(tvTarget);
                int defaultRes = fileItem3.iconRes;
                String thumbnailPath = fileItem3.id;
                String thumbnailUrl = fileItem3.path;
                int remoteDataType = fileItem3.type;
                // Here BORDER_TABLE is one-dimensional, indexed directly by the column used for
                // each type, with 0 as the default.
                int resId = MainTvActivity.BORDER_TABLE[0];
                String cloudQuery;
                if (defaultRes == R.drawable.mimetype_folder) {
                    resId = MainTvActivity.BORDER_TABLE[1];
                } else if (defaultRes == R.drawable.mimetype_document) {
                    resId = MainTvActivity.BORDER_TABLE[2];
                } else if (defaultRes == R.drawable.mimetype_video) {
                    if (remoteDataType < 2) {
                        if (Utils.isVideoFile(thumbnailUrl)) {
                            imageLoader.displayImage("file://".concat(thumbnailUrl), viewHolder2.imageView, MainTvActivity.STYLE_SMALL, noop2);
                            resId = 0;
                        } else {
                            resId = MainTvActivity.BORDER_TABLE[3];
                        }
                    } else {
                        switch (remoteDataType) {
                            case 2:
                                // thumbSuffix is a class-wide constant here, unlike the
                                // per-activity thumbSuffix in mode 0.
                                cloudQuery = "box://" + thumbnailPath + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            case 3:
                                cloudQuery = "dropbox://" + thumbnailUrl + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            case 4:
                                cloudQuery = "gdrive://" + thumbnailPath + "_thumb";
                                break;
                            case 5:
                                cloudQuery = "odrive://" + thumbnailPath + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            default:
                                cloudQuery = null;
                                break;
                        }
                        if (TextUtils.isEmpty(cloudQuery)) {
                            resId = MainTvActivity.BORDER_TABLE[3];
                        } else {
                            imageLoader.displayImage(cloudQuery, viewHolder2.imageView, MainTvActivity.STYLE_SMALL, noop2);
                            resId = 0;
                        }
                    }
                } else if (defaultRes == R.drawable.mimetype_image) {
                    if (remoteDataType < 2) {
                        imageLoader.displayImage("file://" + thumbnailUrl, viewHolder2.imageView, MainTvActivity.STYLE_MEDIUM, noop2);
                        resId = 0;
                    } else {
                        switch (remoteDataType) {
                            case 2:
                                cloudQuery = "box://" + thumbnailPath + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            case 3:
                                cloudQuery = "dropbox://" + thumbnailUrl + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            case 4:
                                cloudQuery = "gdrive://" + thumbnailPath + "_thumb";
                                break;
                            case 5:
                                cloudQuery = "odrive://" + thumbnailPath + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            default:
                                cloudQuery = null;
                                break;
                        }
                        if (TextUtils.isEmpty(cloudQuery)) {
                            resId = MainTvActivity.BORDER_TABLE[4];
                        } else {
                            imageLoader.displayImage(cloudQuery, viewHolder2.imageView, MainTvActivity.STYLE_MEDIUM, noop2);
                            resId = 0;
                        }
                    }
                } else if (defaultRes == R.drawable.mimetype_zip) {
                    resId = MainTvActivity.BORDER_TABLE[5];
                } else if (defaultRes == R.drawable.mimetype_apk) {
                    if (remoteDataType >= 2) {
                        resId = MainTvActivity.BORDER_TABLE[6];
                    } else {
                        imageLoader.displayImage("file://" + thumbnailUrl, viewHolder2.imageView, MainTvActivity.STYLE_PREVIEW, noop2);
                        resId = 0;
                    }
                } else if (defaultRes == R.drawable.mimetype_pdf) {
                    // As in mode 0, local PDFs load only when pdfThumbnail is on, and remote type
                    // 2 has no URI case, so it shows column 7.
                    if (remoteDataType < 2) {
                        if (mta.pdfThumbnail) {
                            imageLoader.displayImage("file://" + thumbnailUrl, viewHolder2.imageView, MainTvActivity.STYLE_LARGE, noop2);
                            resId = 0;
                        } else {
                            resId = MainTvActivity.BORDER_TABLE[7];
                        }
                    } else {
                        switch (remoteDataType) {
                            case 3:
                                cloudQuery = "dropbox://" + thumbnailUrl + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            case 4:
                                cloudQuery = "gdrive://" + thumbnailPath + "_thumb";
                                break;
                            case 5:
                                cloudQuery = "odrive://" + thumbnailPath + MainTvActivity.thumbSuffix + "_thumb";
                                break;
                            default:
                                cloudQuery = null;
                                break;
                        }
                        if (TextUtils.isEmpty(cloudQuery)) {
                            resId = MainTvActivity.BORDER_TABLE[7];
                        } else {
                            imageLoader.displayImage(cloudQuery, viewHolder2.imageView, MainTvActivity.STYLE_LARGE, noop2);
                            resId = 0;
                        }
                    }
                }
                // Only a positive resId is applied; 0 means a load was started for this row.
                if (resId > 0) {
                    viewHolder2.imageView.setImageResource(resId);
                }
                viewHolder2.textView.setText(fileItem3.name);
                return view4;
            default:
                // The folder picker uses the platform one-line row layout and stores its TextView
                // directly as the tag, with no holder class.
                SettingsActivity sa = (SettingsActivity) activity;
                TextView textView;
                View view7;
                if (convertView == null) {
                    view7 = sa.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                    textView = view7.findViewById(android.R.id.text1);
                    view7.setTag(textView);
                } else {
                    view7 = convertView;
                    textView = (TextView) convertView.getTag();
                }
                // At the root every row is a file; elsewhere row 0 shows ".." and row n shows
                // files[n - 1], matching getItem's offset.
                if (((String) data).equals(SettingsFragment.rootPath)) {
                    textView.setText(sa.files[position].getName());
                } else if (position == 0) {
                    textView.setText("..");
                } else {
                    File file = sa.files[position - 1];
                    textView.setText(file.getName());
                }
                // A new click listener is set on every bind, so a recycled row always reports its
                // current position.
                view7.setOnClickListener(new BrowseClickListener(this, position));
                return view7;
        }
    }
}
