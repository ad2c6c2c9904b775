package n2;

import java.util.Collections;
import java.util.List;

/**
 * Read-only lists for results.
 */
public final class h_2 {

    private h_2() {}

    /**
     * An empty list gives the shared empty list, one element a singleton list, else the list itself.
     */
    public static <T> List<T> f(final List<T> list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
