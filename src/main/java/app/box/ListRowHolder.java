/*
 * Mutable holder for the text, icon, check box and root views of one list row.
 */
package app.box;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListRowHolder {

	public TextView title;
	public TextView detail;
	public TextView subtitle;
	public ImageView icon;

	public View itemView;

	public CheckBox checkBox;
}
