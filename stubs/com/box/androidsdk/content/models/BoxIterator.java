// Stand-in for the Box SDK class BoxIterator, working on a local folder: a list of entities.
package com.box.androidsdk.content.models;

import java.util.ArrayList;
import java.util.Iterator;

public class BoxIterator<E extends BoxEntity> implements Iterable<E> {
    public final ArrayList<E> entries = new ArrayList<E>();

    public Iterator<E> iterator() {
        return entries.iterator();
    }
}
