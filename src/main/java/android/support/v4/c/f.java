/*
 * Builds the entry, key and value sets so that every operation goes back to five index hooks a
 * subclass supplies: size, read at index, set value, remove at index and clear. Each set is an
 * AbstractSet, so contains, remove(Object) and the like come from AbstractCollection by walking
 * the iterator index by index.
 */
package android.support.v4.c;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

// Live entry, key and value views over a map kept in index order; removals and setValue write
// through it.
abstract class f {
    abstract int a();

    // The key (offset 0) or value (offset 1) at the index.
    abstract Object a(int index, int offset);

    abstract Object a(int index, Object value);

    abstract void b(int index);

    abstract void b();

    public Set d() {
        return new g(2);
    }

    public Set e() {
        return new g(0);
    }

    public Collection f() {
        return new g(1);
    }

    final class g extends AbstractSet {
        private final int kind;

        g(int kind) {
            this.kind = kind;
        }

        public int size() {
            return a();
        }

        public void clear() {
            b();
        }

        public Iterator iterator() {
            return new Iterator() {
                int index;

                public boolean hasNext() {
                    return index < a();
                }

                public Object next() {
                    final int at = index++;
                    // Kinds 0 and 1 double as the offset, so the key or the value is returned
                    // directly; kind 2 builds an entry.
                    if (kind < 2) {
                        return a(at, kind);
                    }
                    // The entry holds the key and value read at this moment. setValue updates that
                    // copy, then writes through at index at and returns what a(at, value) returns.
                    return new AbstractMap.SimpleEntry(a(at, 0), a(at, 1)) {
                        public Object setValue(Object value) {
                            super.setValue(value);
                            return a(at, value);
                        }
                    };
                }

                public void remove() {
                    // Stepping the index back before removing makes the element that shifts down
                    // into the freed slot the next one returned, so none is skipped.
                    b(--index);
                }
            };
        }
    }
}
