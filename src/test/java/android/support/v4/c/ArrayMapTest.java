/*
 * Exercises a through its map methods and the live views of f: a null key, two keys with equal
 * hash codes, removal through each view, write-through setValue, iterator removal, and clearing
 * through the key set.
 */
package android.support.v4.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {
    @Test
    public void mapWithNullKeyCollisionsAndLiveViews() {
        a map = new a();
        for (int i = 0; i < 20; i++) {
            map.put("k" + i, i);
        }
        map.put(null, "none");
        // "Aa" and "BB" both hash to 2112 (65 * 31 + 97 and 66 * 31 + 66), so removing one must
        // leave the other reachable.
        map.put("Aa", "same hash");
        map.put("BB", "as Aa");
        assertEquals(23, map.size());
        assertEquals(7, map.get("k7"));
        assertEquals("none", map.get(null));
        assertEquals("as Aa", map.remove("BB"));
        assertEquals("same hash", map.get("Aa"));
        assertNull(map.get("BB"));
        assertEquals(new HashMap(map), map);

        assertTrue(map.keySet().remove("k1"));
        // values().remove(2) removes the entry whose value is the Integer 2, which is key k2.
        assertTrue(map.values().remove(2));
        assertFalse(map.containsKey("k1") || map.containsKey("k2"));
        for (Object entry : map.entrySet()) {
            ((Map.Entry) entry).setValue("v");
        }
        assertEquals("v", map.get(null));
        assertEquals("v", map.get("k19"));
        Iterator entries = map.entrySet().iterator();
        entries.next();
        entries.remove();
        // The 23 entries, less BB, k1, k2 and the first entry iterated, leave 19.
        assertEquals(19, map.size());
        map.keySet().clear();
        assertTrue(map.isEmpty());
    }
}
