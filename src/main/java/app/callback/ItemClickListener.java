/*
 * Callback handing implementers the full item list and a position within it.
 */
package app.callback;

import java.util.List;

public interface ItemClickListener<E> {
    void onItemClick(List<E> items, int position);
}
