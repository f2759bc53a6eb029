// Stand-in for the OneDrive SDK class Option, working on a local folder.
package com.onedrive.sdk.options;

public class Option {
    public final String name;
    public final String value;

    public Option(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
