package com.talvotro.welove.util.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/** A plist &lt;dict&gt;: values by key, in the file's order. */
public class PListDict extends PListObject {

    private final Map<String, PListObject> map = new LinkedHashMap<String, PListObject>();

    public PListDict() {
        super(PListObjectType.DICT);
    }

    public Map<String, PListObject> getMap() {
        return map;
    }

    public void put(String key, PListObject value) {
        map.put(key, value);
    }
}
