/*
 * Exposes the entry storage inherited from o through the java.util.Map interface. The entry, key
 * and value views all come from one helper object of type f, which is kept after its first use.
 */
package android.support.v4.c;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class a extends o
        implements Map {
    f a;

    public a() {
    }

    public a(int capacity) {
        super(capacity);
    }

    // Lazily creates the helper that backs the key, value and entry views.
    private f b() {
        if (this.a == null) {
            this.a = new b(this);
        }
        return this.a;
    }

    public Set entrySet() {
        return b().d();
    }

    public Set keySet() {
        return b().e();
    }

    public void putAll(Map map) {
        // Grows once to cover every incoming entry before the loop, so the puts below do not
        // reallocate one by one. Keys that are already present only overwrite, which leaves spare
        // room.
        a(this.h + map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public Collection values() {
        return b().f();
    }
}
