/*
 * Subtitle version of the selector popup. Callers chain withItems and withListener, then call
 * build, which creates a SubtitleAdapter from those values and applies it. Both values must be set
 * before build, because build hands them to the adapter and applyAdapter reads the item count.
 */
package app.ui.selector;

import android.content.Context;

import app.callback.ItemClickListener;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.subtitle.Subtitle;

import java.util.List;

public class SubtitlePopup extends SelectorPopup<Subtitle> {


    public SubtitlePopup(Context context) {
        super(context);
    }

    public SubtitlePopup build() {
        SubtitleAdapter adapter = new SubtitleAdapter(getContext(), getItems(), R.layout.adapter_pop_up);
        adapter.setItemClickListener(getListener());
        applyAdapter(adapter);
        return this;
    }

    public SubtitlePopup withItems(List<SelectorItem<Subtitle>> items) {
        super.setItems(items);
        return this;
    }

    public SubtitlePopup withListener(ItemClickListener<SelectorItem<Subtitle>> listener) {
        super.setListener(listener);
        return this;
    }
}
