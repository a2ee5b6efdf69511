/*
 * Holds shared empty arrays and a binary search over a sorted prefix of hash codes.
 */
package android.support.v4.c;

class c {
    static final int[] a = new int[0];
    static final Object[] c = new Object[0];

    // Index of the hash in the first size hashes, or the bitwise complement of its insertion point.
    static int a(int[] hashes, int size, int hash) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift gives the right midpoint even when low + high overflows int.
            int mid = (low + high) >>> 1;
            if (hashes[mid] < hash) {
                low = mid + 1;
            } else if (hashes[mid] > hash) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // low is the insertion point. With hashes {3, 7, 9}, size 3 and hash 8, the loop ends at
        // low 2 and returns ~2, which is -3, so every miss is negative.
        return ~low;
    }
}
