/*
 * Orders values in one of two ways, chosen by mode. Mode 0 compares byte arrays, with shorter
 * arrays first and equal lengths ordered by the first differing signed byte. Any other mode
 * compares Double objects by their natural order.
 */
package app.util;

import java.util.Comparator;

public final class ValueComparator implements Comparator {
    public final int mode;

    public ValueComparator(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 0:
                byte[] left = (byte[]) first;
                byte[] right = (byte[]) second;
                if (left.length == right.length) {
                    for (int i = 0; i < left.length; ++i) {
                        byte l = left[i];
                        byte r = right[i];
                        if (l != r) {
                            // Bytes are signed, so 0x80 (-128) sorts before 0x01.
                            return l - r;
                        }
                    }
                    return 0;
                }
                return left.length - right.length;
            default:
                return ((Double) first).compareTo((Double) second);
        }
    }
}
