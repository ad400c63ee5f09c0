/*
 * Generic single-method callback that hands one item of type E to implementers.
 */
package app.callback;

public interface SelectionListener<E> {
    void onItemSelected(E item);
}
