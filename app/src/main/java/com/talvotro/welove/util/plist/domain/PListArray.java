/*
 * Holds an array's values in the order they are added, which for PListHandler is the file's order.
 */
package com.talvotro.welove.util.plist.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/** A plist &lt;array&gt;: values in the file's order. */
public class PListArray extends PListObject {

    private final List<PListObject> items = new ArrayList<PListObject>();

    public PListArray() {
        super(PListObjectType.ARRAY);
    }

    public void add(PListObject item) {
        items.add(item);
    }

    /**
     * The iterator works on the live list, so its remove, set or add change this array.
     */
    public ListIterator<PListObject> listIterator() {
        return items.listIterator();
    }
}
