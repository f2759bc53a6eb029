/*
 * Shows the loaded bookmark list (Utils.bookmarks) in a reorderable list, or only an empty view
 * when there is nothing to show. onCreate sets up the list view, the two buttons and the drag
 * background. Clicks and dialog buttons go to dispatcher and listener objects that are given this
 * activity, so they can work on its public fields. Dialogs are shown through showDialog with
 * numeric ids: each is built in onCreateDialog the first time its id is shown and gets a new
 * dismiss listener in onPrepareDialog before every showing, while hasChanges decides through
 * updateButtonStates whether both buttons are enabled.
 */
package net.pelneza.filemanagerex.bookmark;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ItemClickDispatcher;

import app.bookmark.BookmarkActionListener;

import app.box.ActivityLayoutListener;
import app.box.BrowserListAdapter;
import app.box.DialogDismissListener;
import app.box.WarningClickListener;

import app.callback.CloseButtonListener;
import com.innocomm.widget.ListViewReorder;

import android.preference.PreferenceManager;

import java.util.ArrayList;

import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

public class BookmarkListActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the app's default shared preferences file; onCreate uses it to read the
     * "bookmark_usage" flag.
     */
    public SharedPreferences settings;
    public static final int initialChoiceMode = 0;
    /**
     * Holds the same list object as Utils.bookmarks, not a copy; it stays null when that list was
     * null or empty.
     */
    public ArrayList bookmarks;
    /**
     * Shallow copy of bookmarks that is passed to the list view through setList, so adding,
     * removing or reordering entries in it does not change the order of bookmarks or
     * Utils.bookmarks.
     */
    public ArrayList displayedBookmarks;
    public BrowserListAdapter bookmarkAdapter;
    public ActionBar actionBar;
    public TextView emptyView;
    public Button saveButton;
    public Button discardButton;
    public LayoutInflater inflater;

    public ListViewReorder listView;
    /**
     * Image of one list row, drawn in onCreate and used as the drag background; onDestroy recycles
     * it and clears the field.
     */
    public Bitmap dragBackground;
    public boolean hasChanges = false;
    public int selectedIndex;
    public EditText titleEditText;
    public EditText descriptionEditText;
    /**
     * The edit dialog (id 103) copies these into its fields when it is built; a null or empty
     * description hides both the description caption and its field.
     */
    public String initialTitle;
    public String initialDescription;
    /**
     * Holds the dialog built for id 103.
     */
    public AlertDialog editDialog;
    public boolean titleChanged = false;
    public boolean pathChanged = false;
    public boolean badPath = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the content view is
        // inflated; mode 1 gives the light Holo theme and any other value gives the dark one.
        setTheme(Utils.getThemeMode() == 1
                ? android.R.style.Theme_Holo_Light : android.R.style.Theme_Holo);
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this),
                MODE_PRIVATE);
        inflater = getLayoutInflater();
        setContentView(R.layout.bookmarks);
        listView = (ListViewReorder) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.emptyView);
        // saveButton takes the view with id addButton and discardButton the view with id
        // deleteButton; onClick opens the add dialog for the first and the delete dialog for the
        // second.
        saveButton = (Button) findViewById(R.id.addButton);
        discardButton = (Button) findViewById(R.id.deleteButton);
        actionBar = getActionBar();

        // When the loaded bookmark list (Utils.bookmarks) is null or empty only
        // the empty view is shown, so no click listeners, adapter or drag bitmap are set up and
        // bookmarks stays null.
        ArrayList list = Utils.bookmarks;
        if (list == null || list.isEmpty()) {
            findViewById(R.id.bookmark_list_container).setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bookmark_list_container).setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            saveButton.setOnClickListener(this);
            discardButton.setOnClickListener(this);

            // hasChanges is still false here, so both buttons start disabled.
            updateButtonStates();
            bookmarks = list;
            displayedBookmarks = new ArrayList(bookmarks);

            // create reorder background here
            View v = inflater.inflate(R.layout.list_item_copy, null);
            v.setFocusable(true);
            // Focused and pressed before drawing, so the row is drawn into the bitmap in its
            // pressed look.
            v.setPressed(true);
            // Laying the view out at 10 by 10 gives it a size, so createBitmap gets a width and
            // height of 10; at four bytes per ARGB_8888 pixel that bitmap holds 400 bytes.
            v.layout(0, 0, 10, 10);
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            v.draw(canvas);
            dragBackground = b;

            // The listener gets this activity and runs after each global layout pass of the
            // window.
            getWindow().getDecorView().getRootView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ActivityLayoutListener(this, 1));
            bookmarkAdapter = new BrowserListAdapter(this, 2);
            listView.setList(displayedBookmarks);
            listView.setAdapter(bookmarkAdapter);
            listView.setOnItemClickListener(listener);
            // Single choice mode keeps at most one row checked at a time.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setReorderBackground(dragBackground);

            // The flag defaults to true, so the warning dialog (id 101) appears each time the
            // activity is created with a non-empty list until the flag is stored as false.
            if (settings.getBoolean("bookmark_usage", true))
                showDialog(101);
        }
    }

    /**
     * A field initializer runs during construction, before onCreate, so the dispatcher already
     * exists when onCreate passes it to the list view.
     */
    public final ItemClickDispatcher listener = new ItemClickDispatcher(this, 3);

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the two button fields; a click from any other view
        // does nothing.
        if (v == saveButton) {
            showDialog(104);
        } else if (v == discardButton) {
            showDialog(105);
        }
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        AlertDialog.Builder bld;
        switch (id) {
            case 104:
                bld = new AlertDialog.Builder(this);
                // Not cancelable, so the back key does not close it; only OK or Cancel do.
                bld.setTitle(R.string.bookmark_add_title)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new BookmarkActionListener(this, 2))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener());
                return bld.create();

            case 105:
                bld = new AlertDialog.Builder(this);
                // Cancelable and without a negative button, so the back key closes it without
                // running the OK listener.
                bld.setTitle(R.string.bookmark_delete_title)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new BookmarkActionListener(this, 3));
                return bld.create();

            case 103:
                LayoutInflater _inflater = inflater;
                View layout = _inflater.inflate(R.layout.editbookmarkdialog, null);
                titleEditText = (EditText) layout.findViewById(R.id.titleEditText);
                descriptionEditText = (EditText) layout.findViewById(R.id.descriptionEditText);

                // Because the dialog is built only once per id unless removed, initialTitle and
                // initialDescription must be set before the first showDialog(103); later showings
                // keep whatever the fields hold.
                titleEditText.setText(initialTitle, TextView.BufferType.EDITABLE);
                if (TextUtils.isEmpty(initialDescription))
                {
                    layout.findViewById(R.id.descriptionCaption).setVisibility(View.GONE);
                    descriptionEditText.setVisibility(View.GONE);
                }
                else
                {
                    descriptionEditText.setText(initialDescription, TextView.BufferType.EDITABLE);
                }

                bld = new AlertDialog.Builder(this);
                bld.setTitle(R.string.bookmark_edit)
                   .setView(layout)
                   .setCancelable(false)
                   .setPositiveButton(android.R.string.ok, new BookmarkActionListener(this, 1))
                   .setNegativeButton(android.R.string.cancel, new CloseButtonListener());
                editDialog = bld.create();
                return editDialog;
            case 101:
                View view = View.inflate(this, net.pelneza.filemanagerex.R.layout.warning, null);
                CheckBox cbDontShowAgain = view.findViewById(R.id.checkBox);
                cbDontShowAgain.setText(getString(net.pelneza.filemanagerex.R.string.dont_show_again));
                final CheckBox cb = cbDontShowAgain;
                // The "don't show again" checkbox is handed to the WarningClickListener that
                // handles OK, and the dialog is not cancelable, so OK is the only way to close it.
                return new AlertDialog.Builder(this).setTitle(R.string.bookmark_warning_title)
                        .setMessage(R.string.bookmark_warning_msg).setView(view)
                        .setCancelable(false).setPositiveButton(android.R.string.ok,
                        new WarningClickListener(this, cb, 3)).create();
            case 102:
                // A list dialog; the listener receives the index of the tapped entry from
                // bookmark_menu_list.
                BookmarkActionListener click = new BookmarkActionListener(this, 0);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.bookmarks_menu_title)
                        .setItems(R.array.bookmark_menu_list, click)
                        .setNegativeButton(android.R.string.cancel,new CloseButtonListener()).create();
            default:
                break;
        }
        return null;
    }

    /**
     * Both buttons are always enabled or disabled together, following hasChanges.
     */
    public final void updateButtonStates() {
        if (hasChanges) {
            saveButton.setEnabled(true);
            discardButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            discardButton.setEnabled(false);
        }
    }

    @Override
    public final void onDestroy() {
        // dragBackground is null when the list was empty or after an earlier destroy, so recycle
        // runs only on a bitmap that exists.
        if (dragBackground != null) {
            dragBackground.recycle();
            dragBackground = null;
        }
        super.onDestroy();
    }

    /**
     * At most one progress dialog exists at a time: any current one is dismissed first, then true
     * shows a new indeterminate dialog with the decrypting message and false only hides.
     */
    public final void showProgress(boolean sh) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (sh) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.decrypting), true, true);
            // ProgressDialog.show was given cancelable true; this call turns that off, so the back
            // key cannot dismiss the dialog.
            progressDialog.setCancelable(false);
        }
    }

    public ProgressDialog progressDialog;

    @Override
    public final void onPrepareDialog(int id, Dialog d) {
        // Runs before every showing, so each showing gets a new dismiss listener that carries the
        // dialog's id.
        d.setOnDismissListener(new DialogDismissListener(this, id, 3));
    }
}
