// Stand-in for the OneDrive SDK class QueryOption, working on a local folder.
package com.onedrive.sdk.options;

public class QueryOption extends Option {
    public QueryOption(String name, String value) {
        super(name, value);
    }
}
