/*
 * Handles long presses on list items in three ways chosen by kind. Kind 0 lifts a row of a
 * reorderable list into a floating bitmap cell ready to be dragged. Kind 1 adds the item to
 * MainActivity's multi-selection, or toggles its single selected item in higher modes. Other kinds
 * add the item to MainTvActivity's multi-selection. The selection branches update a per-id checked
 * map, a selected count and a folder count together, then refresh the select-all box, title,
 * action mode and adapter. Every branch returns true, so the long press is consumed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.innocomm.widget.ListViewReorder;

import java.util.HashMap;

import app.box.FileItem;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;

public final class LongClickDispatcher implements AdapterView.OnItemLongClickListener
{

    public final int kind;
    public final KeyEvent.Callback target;

    public LongClickDispatcher(KeyEvent.Callback target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (kind) {
            case 0: {
                ListViewReorder lv = (ListViewReorder) target;
                // The drag starts with no accumulated offset.
                lv.totalOffset = 0;
                // The row comes from the recorded down coordinates, not from the position
                // argument. Child indexes count from the first visible row, hence the subtraction.
                int itemnum = lv.pointToPosition(lv.downX, lv.downY);
                View item = lv.getChildAt(itemnum - lv.getFirstVisiblePosition());
                // The dragged row is tracked by its adapter id rather than by its position.
                lv.mobileItemId = lv.getAdapter().getItemId(itemnum);
                int w = item.getWidth();
                int h = item.getHeight();
                int top = item.getTop();
                int left = item.getLeft();
                // Snapshot the pressed row to drag it as a floating cell
                Bitmap b = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
                // Draws the row's current look into its own bitmap, laid over the cell below.
                Bitmap row = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
                item.draw(new Canvas(row));
                Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
                Canvas can = new Canvas(b);
                Paint paint = new Paint();
                // With a hover background, the background is scaled with filtering to fill the
                // cell and the row is drawn on top. Without one, the row is drawn and framed by a
                // 5 px outline.
                if (lv.hoverBackground != null) {
                    paint.setFilterBitmap(true);
                    can.drawBitmap(lv.hoverBackground, null, r, paint);
                    can.drawBitmap(row, 0.0f, 0.0f, null);
                } else {
                    can.drawBitmap(row, 0.0f, 0.0f, null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(5.0f);
                    paint.setColor(-12303292);
                    can.drawRect(r, paint);
                }
                BitmapDrawable bmds = new BitmapDrawable(lv.getResources(), b);
                // The start bounds are the row's place in the list. hoverBounds is a separate
                // copy, so changing it leaves the start bounds untouched.
                lv.hoverStartBounds = new Rect(left, top, w + left, h + top);
                bmds.setBounds(lv.hoverBounds = new Rect(lv.hoverStartBounds));
                lv.hoverCell = bmds;
                // INVISIBLE keeps the row's space in the layout, so only the floating cell shows
                // its content.
                item.setVisibility(View.INVISIBLE);
                lv.cellIsMobile = true;
                lv.updateNeighborViews(lv.mobileItemId);
                return true;
            }
            case 1: {
                MainActivity a = (MainActivity) target;
                HashMap checked = a.selectionMap;
                FileItem item = (FileItem) a.displayItems.get(position);
                int uiMode = a.uiMode;
                // Modes below 304 do multi-selection; from 304 on, a single item is chosen
                // instead.
                if (uiMode < 304) {
                    // Below 303, or when the selection began at another location, selection starts
                    // over with this item. Otherwise the item is added only if not already
                    // checked, so a repeated long press does not count twice.
                    if (uiMode < 303 || !a.selectionSource.isSameAs(a.currentLocation)) {
                        a.startSelectionMode();
                        a.selectedCount++;
                        if (item.isFolder) a.checkedCount++;
                        checked.put(item.id, Boolean.TRUE);
                    } else {
                        Boolean checkedVal = (Boolean) checked.get(item.id);
                        if (checkedVal == null || !checkedVal) {
                            a.selectedCount++;
                            if (item.isFolder) a.checkedCount++;
                            checked.put(item.id, Boolean.TRUE);
                        }
                    }
                    // selectedIndex holds the position only while exactly one item is selected;
                    // otherwise it is 0.
                    if (a.selectedCount == 1) a.selectedIndex = position;
                    else a.selectedIndex = 0;
                    // The select-all box is checked when every displayed item is selected.
                    a.selectAllBox.setChecked(a.selectedCount == a.displayItems.size());
                    a.updateSelectionTitle();
                    a.actionMode.invalidate();
                    a.fileGridAdapter.notifyDataSetChanged();
                } else if (!item.isFolder || uiMode == 305) {
                    FileItem current = a.selectedItem;
                    if (current == null || !current.id.equals(item.id)) {
                        a.selectedItem = item;
                    } else {
                        a.selectedItem = null;
                    }
                    a.updateActionModeTitle();
                    a.fileGridAdapter.notifyDataSetChanged();
                }
                return true;
            }
            default: {
                MainTvActivity a = (MainTvActivity) target;
                HashMap checked = a.checkedState;
                FileItem item = (FileItem) a.visibleItems.get(position);
                // Follows the same rules as MainActivity's multi-selection path, but has no
                // single-item mode.
                if (a.uiState < 303 || !a.selectedEntry.isSameAs(a.currentPath)) {
                    a.startSelectionMode();
                    a.selectedCount++;
                    if (item.isFolder) a.checkedCount++;
                    checked.put(item.id, Boolean.TRUE);
                } else {
                    Boolean checkedVal = (Boolean) checked.get(item.id);
                    if (checkedVal == null || !checkedVal) {
                        a.selectedCount++;
                        if (item.isFolder) a.checkedCount++;
                        checked.put(item.id, Boolean.TRUE);
                    }
                }
                if (a.selectedCount == 1) a.selectedPosition = position;
                else a.selectedPosition = 0;
                a.selectAllBox.setChecked(a.selectedCount == a.visibleItems.size());
                a.updateSelectionTitle();
                a.actionMode.invalidate();
                a.listAdapter.notifyDataSetChanged();
                return true;
            }
        }
    }
}
