/*
 * Stores map entries in two parallel arrays: f holds one hash per entry, and g holds the matching
 * key at slot 2i and its value at slot 2i+1. The field h counts the live entries. Lookups pass a
 * key's hash to c.a and then scan neighbouring entries that share that hash, while put and d
 * insert or remove by shifting the tails of both arrays. Arrays of capacity 4 and 8 are recycled
 * through two static, lock-guarded free lists shared by every instance, so growing, shrinking and
 * clearing all hand old arrays back for reuse.
 */
package android.support.v4.c;

import java.util.Map;

public class o {
    /**
     * Head of the free list for capacity-4 arrays. Each cached Object array keeps the next cached
     * array in slot 0 and its own hash array in slot 1.
     */
    static Object[] b;
    /**
     * Number of arrays on the capacity-4 list, which the release code caps at 10.
     */
    static int c_3;
    /**
     * Head of the free list for capacity-8 arrays, linked the same way as b.
     */
    static Object[] d;
    /**
     * Number of arrays on the capacity-8 list, also capped at 10.
     */
    static int e;
    /**
     * Per-entry hashes, in the same order as the entries in g; its length is the current capacity.
     */
    int[] f = c.a;
    /**
     * Keys and values interleaved, twice the length of f. Slots at or after 2*h are kept null.
     */
    Object[] g = c.c;
    /**
     * Count of live entries; only indices below h are meaningful in f and g.
     */
    int h = 0;

    public o() {
    }

    public o(int capacity) {
        // A capacity of zero shares the same starting arrays as the no-argument constructor
        // instead of allocating anything.
        if (capacity == 0) {
            this.f = c.a;
            this.g = c.c;
            this.h = 0;
            return;
        }
        // Any other capacity takes arrays from a free list when one matches, or else allocates
        // them.
        e(capacity);
    }

    // Keeps freed arrays of capacity 4 and 8 in small linked caches for reuse.
    private static void a(int[] hashes, Object[] array, int size) {
        // Only arrays of length exactly 8 or 4 are kept; any other size, or a list that already
        // holds 10, leaves the arrays to the garbage collector.
        if (hashes.length == 8) {
            // Both release and take lock on a.class, so every instance of either class sees one
            // consistent list.
            synchronized (a.class) {
                if (e < 10) {
                    array[0] = d;
                    array[1] = hashes;
                    // Nulls slots from the last used one down to slot 2, so for size 3 slots 5, 4,
                    // 3 and 2 are cleared. Slots 0 and 1 hold the link and the hash array, and
                    // slots past 2*size are already null.
                    for (int i = (size << 1) - 1; ; i--) {
                        if (i >= 2) {
                            array[i] = null;
                            continue;
                        }
                        d = array;
                        e += 1;
                        return;
                    }
                }
            }
        }
        if (hashes.length == 4) {
            synchronized (a.class) {
                if (c_3 < 10) {
                    array[0] = b;
                    array[1] = hashes;
                    for (int i = (size << 1) - 1; ; i--) {
                        if (i >= 2) {
                            array[i] = null;
                            continue;
                        }
                        b = array;
                        c_3 += 1;
                        return;
                    }
                }
                return;
            }
        }
    }

    // Takes arrays from the cache when possible, otherwise allocates new ones.
    private void e(int capacity) {
        // Only capacities 4 and 8 are looked up in the free lists. The popped array becomes g and
        // its slot 1 supplies f, and both link slots are nulled so the new owner starts with an
        // all-null array.
        if (capacity == 8) {
            synchronized (a.class) {
                if (d != null) {
                    Object[] cached = d;
                    this.g = cached;
                    d = (Object[]) cached[0];
                    this.f = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    e -= 1;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (a.class) {
                if (b != null) {
                    Object[] cached = b;
                    this.g = cached;
                    b = (Object[]) cached[0];
                    this.f = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    c_3 -= 1;
                    return;
                }
            }
        }
        // Fresh allocation, also reached when the matching free list is empty.
        this.f = new int[capacity];
        this.g = new Object[capacity << 1];
    }

    // Index of the null key, or the bitwise complement of its insertion point.
    int a() {
        // Null keys are stored with hash 0, so this mirrors the general lookup, using 0 as the
        // hash and a null test in place of equals.
        int size = this.h;
        if (size == 0) {
            // An empty map yields -1, whose complement 0 is the insertion point put will use.
            return -1;
        }
        int index = c.a(this.f, size, 0);
        // A negative result from c.a is passed back unchanged for the caller to complement.
        if (index < 0) {
            return index;
        }
        if (this.g[index << 1] == null) {
            return index;
        }
        int end;
        // Checks later entries while they still carry hash 0, leaving end just past that run.
        for (end = index + 1; end < size && this.f[end] == 0; end++) {
            if (this.g[end << 1] == null) {
                return end;
            }
        }
        // Then checks earlier entries that carry the same hash.
        for (int i = index - 1; i >= 0 && this.f[i] == 0; i--) {
            if (this.g[i << 1] == null) {
                return i;
            }
        }
        // The complement of end makes put insert after the run of equal hashes. For end 3 the
        // result is -4, and put recovers 3 with ~.
        return ~end;
    }

    int a(Object value) {
        // Linear scan over the value slots only, which are the odd indices. i >> 1 turns slot 5
        // into entry 2, and a null argument matches a stored null value.
        int end = this.h * 2;
        Object[] array = this.g;
        if (value == null) {
            for (int i = 1; i < end; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < end; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    // Index of the key, or the bitwise complement of its insertion point.
    int a(Object key, int hash) {
        // Same search as a() but compares with key.equals, so key must be non-null; callers send
        // null keys to a() instead.
        int size = this.h;
        if (size == 0) {
            return -1;
        }
        int index = c.a(this.f, size, hash);
        if (index < 0) {
            return index;
        }
        if (key.equals(this.g[index << 1])) {
            return index;
        }
        int end;
        for (end = index + 1; end < size && this.f[end] == hash; end++) {
            if (key.equals(this.g[end << 1])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && this.f[i] == hash; i--) {
            if (key.equals(this.g[i << 1])) {
                return i;
            }
        }
        // Key absent: returns the complement of the slot just past the equal-hash run, as a()
        // does.
        return ~end;
    }

    public Object a(int index, Object value) {
        // Overwrites the value of the entry at index and returns the previous value; index is not
        // checked against h.
        Object old = this.g[((index << 1) + 1)];
        this.g[((index << 1) + 1)] = value;
        return old;
    }

    public void a(int minimumCapacity) {
        // Only grows; a request at or below the current capacity leaves the arrays untouched.
        if (this.f.length < minimumCapacity) {
            int[] oldHashes = this.f;
            Object[] oldArray = this.g;
            e(minimumCapacity);
            if (this.h > 0) {
                System.arraycopy(oldHashes, 0, this.f, 0, this.h);
                // Copies just the h live entries, so the rest of the new arrays stays null.
                System.arraycopy(oldArray, 0, this.g, 0, this.h << 1);
            }
            // The old arrays go back to a free list if their length is 4 or 8.
            a(oldHashes, oldArray, this.h);
        }
    }

    public Object b(int index) {
        return this.g[(index << 1)];
    }

    public Object c(int index) {
        return this.g[((index << 1) + 1)];
    }

    public void clear() {
        // An empty map already holds the shared starting arrays, so there is nothing to release.
        if (this.h != 0) {
            a(this.f, this.g, this.h);
            this.f = c.a;
            this.g = c.c;
            this.h = 0;
        }
    }

    public boolean containsKey(Object key) {
        if (key == null) {
            return a() >= 0;
        }
        return a(key, key.hashCode()) >= 0;
    }

    public boolean containsValue(Object value) {
        return a(value) >= 0;
    }

    public Object d(int index) {
        // Removes the entry at index and returns its value.
        int capacity = 8;
        Object old = this.g[((index << 1) + 1)];
        // Removing from a map of size 1 or less hands the arrays back and resets to the starting
        // arrays.
        if (this.h <= 1) {
            a(this.f, this.g, this.h);
            this.f = c.a;
            this.g = c.c;
            this.h = 0;
            return old;
        }
        // Shrinks only when capacity is above 8 and fewer than a third of it is in use. The new
        // capacity is 8, or 1.5 times the old size once that size exceeds 8; for example, capacity
        // 30 with 9 entries gives 9 + 4 = 13.
        if ((this.f.length > 8) && (this.h < this.f.length / 3)) {
            if (this.h > 8) {
                capacity = this.h + (this.h >> 1);
            }
            int[] oldHashes = this.f;
            Object[] oldArray = this.g;
            e(capacity);
            // h now counts the entries left after removal. The two copies take everything before
            // index and everything after it, closing the gap.
            this.h -= 1;
            if (index > 0) {
                System.arraycopy(oldHashes, 0, this.f, 0, index);
                System.arraycopy(oldArray, 0, this.g, 0, index << 1);
            }
            if (index < this.h) {
                System.arraycopy(oldHashes, index + 1, this.f, index, this.h - index);
                System.arraycopy(oldArray, index + 1 << 1, this.g, index << 1, this.h - index << 1);
            }
        } else {
            // Otherwise shifts the tail left by one entry in place.
            this.h -= 1;
            if (index < this.h) {
                System.arraycopy(this.f, index + 1, this.f, index, this.h - index);
                System.arraycopy(this.g, index + 1 << 1, this.g, index << 1, this.h - index << 1);
            }
            // Nulls the freed last pair, keeping slots past 2*h null and dropping the references.
            this.g[(this.h << 1)] = null;
            this.g[((this.h << 1) + 1)] = null;
        }
        return old;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Map)) {
            return false;
        }
        Map map = (Map) other;
        if (size() != map.size()) {
            return false;
        }
        try {
            for (int i = 0; i < this.h; i++) {
                Object key = b(i);
                Object value = c(i);
                Object otherValue = map.get(key);
                // A null value matches only if the other map really has the key, since get also
                // returns null for a missing key.
                if (value == null) {
                    if ((otherValue != null) || (!map.containsKey(key))) {
                        return false;
                    }
                } else if (!value.equals(otherValue)) {
                    return false;
                }
            }
        } catch (NullPointerException ignored) {
            return false;
        } catch (ClassCastException ignored) {
            return false;
        }
        return true;
    }

    public Object get(Object key) {
        int index;
        if (key == null) {
            index = a();
        } else {
            index = a(key, key.hashCode());
        }
        if (index >= 0) {
            return this.g[((index << 1) + 1)];
        }
        return null;

    }

    public int hashCode() {
        int[] hashes = this.f;
        Object[] array = this.g;
        int index = 0;
        int valueIndex = 1;
        int result = 0;
        int size = this.h;
        // Sums, per entry, the value hash XOR the stored key hash, with 0 for null. This is the
        // entry formula Map.hashCode uses, so an equal map of another type gets the same hash.
        while (index < size) {
            Object value = array[valueIndex];
            int hash = hashes[index];
            result += ((value == null ? 0 : value.hashCode()) ^ hash);
            index += 1;
            valueIndex += 2;
        }
        return result;

    }

    public boolean isEmpty() {
        return this.h <= 0;
    }

    public Object put(Object key, Object value) {
        int capacity = 8;
        int hash;
        int index;
        if (key == null) {
            index = a();
            hash = 0;
        } else {
            hash = key.hashCode();
            index = a(key, hash);
        }
        // Existing key: replaces the value in place and returns the old one without any growth.
        if (index >= 0) {
            int valueIndex = (index << 1) + 1;
            Object old = this.g[valueIndex];
            this.g[valueIndex] = value;
            return old;
        }

        // Turns the complemented search result back into the insertion index.
        index = ~index;
        // Growth when full: 1.5 times the size from 8 entries up, 4 below 4 entries, and 8 for 4
        // to 7 entries. For example, size 8 becomes 12, size 4 becomes 8 and size 0 becomes 4.
        if (this.h >= this.f.length) {
            if (this.h >= 8) {
                capacity = this.h + (this.h >> 1);
            } else if (this.h < 4) {
                capacity = 4;
            }
            int[] oldHashes = this.f;
            Object[] oldArray = this.g;
            e(capacity);
            if (this.f.length > 0) {
                System.arraycopy(oldHashes, 0, this.f, 0, oldHashes.length);
                System.arraycopy(oldArray, 0, this.g, 0, oldArray.length);
            }
            // The old arrays go back to a free list if their length is 4 or 8.
            a(oldHashes, oldArray, this.h);
        }
        // Opens a gap at index by shifting later hashes and key/value pairs one place right.
        if (index < this.h) {
            System.arraycopy(this.f, index, this.f, index + 1, this.h - index);
            System.arraycopy(this.g, index << 1, this.g, index + 1 << 1, this.h - index << 1);
        }
        this.f[index] = hash;
        this.g[(index << 1)] = key;
        this.g[((index << 1) + 1)] = value;
        this.h += 1;
        return null;
    }

    public Object remove(Object key) {
        int index;
        if (key == null) {
            index = a();
        } else {
            index = a(key, key.hashCode());
        }
        if (index >= 0) {
            return d(index);
        }
        return null;

    }

    public int size() {
        return this.h;
    }

    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Preallocates roughly 28 characters per entry.
        StringBuilder builder = new StringBuilder(this.h * 28);
        builder.append('{');

        for (int i = 0; i < this.h; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object key = b(i);
            // A map that contains itself prints "(this Map)" there, which avoids endless recursion
            // through toString.
            if (key != this) {
                builder.append(key);
            } else {
                builder.append("(this Map)");
            }
            builder.append('=');
            Object value = c(i);
            if (value != this) {
                builder.append(value);
            } else {
                builder.append("(this Map)");
            }
        }
        return builder.append('}').toString();
    }
}
