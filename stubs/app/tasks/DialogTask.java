// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 12): a task whose dialog holder is dismissed.
package app.tasks;

import app.dialogs.DialogHolder;

public class DialogTask {
    public DialogHolder holder;
}
