/*
 * Adapts the index hooks of f to a: the size comes from h, and keys and values come from g at
 * slots 2i and 2i+1, so index 3 with offset 1 reads g[7].
 */
package android.support.v4.c;

// The views that a gives over itself.
class b extends f {
    private final a map;

    b(a map) {
        this.map = map;
    }

    int a() {
        return map.h;
    }

    Object a(int index, int offset) {
        return map.g[(index << 1) + offset];
    }

    Object a(int index, Object value) {
        return map.a(index, value);
    }

    void b(int index) {
        map.d(index);
    }

    void b() {
        map.clear();
    }
}
