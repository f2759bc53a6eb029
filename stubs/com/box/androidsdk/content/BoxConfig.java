// Stand-in for the Box SDK class BoxConfig, working on a local folder: only the members this app uses.
package com.box.androidsdk.content;

import android.content.Context;

public class BoxConfig {
    public static Context APPLICATION_CONTEXT;
}
