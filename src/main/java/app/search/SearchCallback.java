/*
 * Pairs the activity whose search history the open click reloads with the number that tells which
 * screen it is.
 */
package app.search;

/**
 * What the search view's open click reloads: kind picks the activity whose search history
 * is read again (9 the phone screen, any other the TV screen), target is that activity.
 */
public class SearchCallback {
    public final int kind;
    public final Object target;

    public SearchCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
