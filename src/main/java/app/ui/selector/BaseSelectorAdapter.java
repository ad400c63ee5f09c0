/*
 * Base for RecyclerView adapters whose rows are SelectorItem wrappers around values of type E.
 */
package app.ui.selector;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;

import java.util.List;

public abstract class BaseSelectorAdapter<E, V extends RecyclerView.ViewHolder> extends BaseListAdapter<SelectorItem<E>, V> {

    public BaseSelectorAdapter(Context context, List<SelectorItem<E>> items, int layout) {
        super(context, items, layout);
    }
}
