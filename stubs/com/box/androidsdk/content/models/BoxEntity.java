// Stand-in for the Box SDK class BoxEntity, working on a local folder: only the members this app uses.
package com.box.androidsdk.content.models;

public class BoxEntity {
    public final String id;

    public BoxEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
