/*
 * A PopupWindow that holds a vertical RecyclerView of SelectorItem rows. The constructor inflates
 * the layout. A subclass then stores the items and the listener through the protected setters and
 * calls applyAdapter, which sizes the list from the item count and attaches the adapter. The with
 * methods return this, so calls can be chained before showBelow anchors the popup as a dropdown.
 * Items must be set before applyAdapter, because it reads their count.
 */
package app.ui.selector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import com.talsatra.dana.R;

import java.util.List;

public class SelectorPopup<E> extends PopupWindow {

    private Context context;
    private ItemClickListener<SelectorItem<E>> listener;
    private List<SelectorItem<E>> items;
    private RecyclerView recyclerView;

    public SelectorPopup(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    private int getItemHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.selector_height);
    }

    private void setupView() {
        // A transparent window background lets the inflated layout supply its own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.pop_up_view, null);
        recyclerView = view.findViewById(R.id.selector_recycler);
        // The RecyclerView's size does not change with adapter content; its height is set
        // explicitly in applyAdapter.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setContentView(view);
    }

    protected Context getContext() {
        return context;
    }

    protected List<SelectorItem<E>> getItems() {
        return items;
    }

    protected ItemClickListener<SelectorItem<E>> getListener() {
        return listener;
    }

    protected SelectorPopup setItems(List<SelectorItem<E>> items) {
        this.items = items;
        return this;
    }

    public SelectorPopup<E> withFocusable(boolean focusable) {
        super.setFocusable(focusable);
        return this;
    }

    public SelectorPopup<E> withHeight(int height) {
        super.setHeight(height);
        return this;
    }

    public SelectorPopup<E> withOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        return this;
    }

    public SelectorPopup<E> withWidth(int width) {
        super.setWidth(width);
        return this;
    }

    public SelectorPopup<E> showBelow(View v) {
        super.showAsDropDown(v);
        return this;
    }

    protected SelectorPopup setListener(ItemClickListener<SelectorItem<E>> listener) {
        this.listener = listener;
        return this;
    }

    void applyAdapter(BaseSelectorAdapter adapter) {
        // Both the list's layout height and the window height are set, so the two agree. For
        // example, with 8 items and a row height of 48 px the height is 5 * 48 + 24 = 264 px,
        // while 5 or fewer items wrap their content.
        if (getItems().size() > 5) {
            // show five and a half rows so the list visibly scrolls
            final int height = 5 * getItemHeight() + (getItemHeight() / 2);
            recyclerView.getLayoutParams().height = height;
            withHeight(height);
        } else {
            recyclerView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            withHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        recyclerView.setAdapter(adapter);
    }
}
