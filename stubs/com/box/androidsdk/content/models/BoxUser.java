// Stand-in for the Box SDK class BoxUser, working on a local folder: the account folder's owner and
// the space of the file system that holds it.
package com.box.androidsdk.content.models;

public class BoxUser extends BoxEntity {
    public final String name;
    public final Long spaceAmount;
    public final Long spaceUsed;

    public BoxUser(String id, String name, Long spaceAmount, Long spaceUsed) {
        super(id);
        this.name = name;
        this.spaceAmount = spaceAmount;
        this.spaceUsed = spaceUsed;
    }

    public String getName() {
        return name;
    }

    public Long getSpaceAmount() {
        return spaceAmount;
    }

    public Long getSpaceUsed() {
        return spaceUsed;
    }
}
