// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 12): holds a dialog.
package app.dialogs;

public class DialogHolder {
    public Object dialog;
}
