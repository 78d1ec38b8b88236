/*
 * Sorts AdSource objects by weight, heaviest first, and every kind from 0 to 4 does the same
 * thing. Each branch compares the second argument's weight against the first's, which reverses the
 * natural order. Any other kind throws a NullPointerException, and elements that are not AdSource
 * fail the cast.
 */
package unnamed;

import com.telnono.freevpn.network.model.AdSource;

import java.util.Comparator;

public final class AdSourceWeightComparator<T> implements Comparator<T> {
    // selects which of the merged comparators this instance acts as
    public final int kind;

    public AdSourceWeightComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(T t, T t2) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            throw null;
                        }
                        return Integer.compare(((AdSource) t2).getWeight(), ((AdSource) t).getWeight());
                    }
                    return Integer.compare(((AdSource) t2).getWeight(), ((AdSource) t).getWeight());
                }
                return Integer.compare(((AdSource) t2).getWeight(), ((AdSource) t).getWeight());
            }
            return Integer.compare(((AdSource) t2).getWeight(), ((AdSource) t).getWeight());
        }
        // Example: weights 3 and 7 give Integer.compare(7, 3) = 1, so the weight-3 source sorts
        // after the weight-7 one.
        return Integer.compare(((AdSource) t2).getWeight(), ((AdSource) t).getWeight());
    }
}
