package app.callback;

import java.util.List;

/**
 * E stands for the main data of the items
 * C stands for the supplemental data
 */
public interface ItemWithExtraClickListener<E, C> {
    /**
     * Same as an item click, plus the supplemental value for the tapped item.
     */
    void onItemClickWithExtra(List<E> items, int position, C extra);
}
