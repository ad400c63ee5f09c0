/*
 * Shows autocomplete suggestions in a RecyclerView: one row per Item, plus one trailing row that
 * uses a different layout and is never bound. getItemCount adds the extra row. getItemViewType
 * marks it as type 1 so that onCreateViewHolder picks the other layout, and onBindViewHolder skips
 * it. Each regular row shows the item's result text, with the part matching searchText restyled by
 * highlightSearchText. A click on a row's root view reports the list and the adapter position to
 * the listener given through setItemClickListener.
 */
package app.ui.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.search.autocomplete.Item;
import com.talsatra.dana.data.ui.FontSpan;

import java.util.List;

public class AutoCompleteAdapter extends RecyclerView.Adapter<AutoCompleteAdapter.AutoCompleteViewHolder> {

    /**
     * Backing list, held by reference; changes made elsewhere appear only after the caller
     * notifies the adapter.
     */
    private List<Item> items;
    /**
     * Query matched case-insensitively against each result in highlightSearchText; it is assigned
     * only in the constructor.
     */
    private String searchText;
    private Context context;
    /**
     * Stays null until setItemClickListener is called, and row clicks are ignored while it is
     * null.
     */
    private ItemClickListener<Item> itemClickListener;

    public AutoCompleteAdapter(Context context, List<Item> items, String searchText) {
        this.items = items;
        this.searchText = searchText;
        this.context = context;
    }

    @NonNull
    @Override
    public AutoCompleteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the trailing extra row is type 1 and gets the view_holder layout; every item row
        // gets adapter_auto_complete.
        int layoutResId = viewType == 1 ? R.layout.view_holder : R.layout.adapter_auto_complete;
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new AutoCompleteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AutoCompleteViewHolder holder, final int position) {
        // The last position is the extra row added in getItemCount and has no backing item;
        // reading items here would go one past the end.
        if (position == getItemCount() - 1) {
            return;
        }

        Item item = items.get(position);
        holder.titleText.setText(item.getResult());
        // Hides the divider under the last real item: with 3 items getItemCount is 4, so position
        // 2 has no divider while positions 0 and 1 show one.
        holder.divider.setVisibility(position == getItemCount() - 2 ? View.GONE : View.VISIBLE);
        holder.highlightSearchText(item.getResult(), searchText, holder.titleText);
    }

    public void setItemClickListener(ItemClickListener<Item> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and no extra row; otherwise one row follows the items, so 3
        // items give 4 rows.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 items the count is 4, so only position 3 is type 1 and positions 0 to 2
        // are type 0.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Holds the views of one row. findViewById returns null for views absent from the inflated
     * layout, which is why rootLayout is checked before a listener is attached.
     */
    class AutoCompleteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AppCompatTextView titleText;
        View divider;
        LinearLayout rootLayout;

        AutoCompleteViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.result_text);
            divider = itemView.findViewById(R.id.divider);
            rootLayout = itemView.findViewById(R.id.search_result_root);
            if (rootLayout != null) {
                rootLayout.setOnClickListener(this);
            }

        }

        /**
         * Restyles only the first case-insensitive occurrence of query. The match gets a colour
         * span and one asset typeface, and the whole text gets another asset typeface. It returns
         * early, leaving the plain text set by onBindViewHolder, when the text or query is empty
         * or the query is not found.
         */
        void highlightSearchText(String searchedText, String query, AppCompatTextView resultsText) {
            if (searchedText == null || searchedText.length() == 0) {
                return;
            }
            if (query.length() == 0) {
                return;
            }

            Spannable spannable = new SpannableString(searchedText);

            // Positions are found in the lowercased strings but applied to the original text; for
            // example, result "Java Basics" and query "basics" give startPos 5 and endPos 11.
            int startPos = searchedText.toLowerCase().indexOf(query.toLowerCase());
            int endPos = startPos + query.length();

            // startPos is -1 when indexOf finds no match, and the text is then left unstyled.
            if (startPos < 0 || startPos > endPos) {
                return;
            }

            int greyColor = Color.parseColor("#4A4A4A");
            ForegroundColorSpan darkGreyForegroundColorSpan = new ForegroundColorSpan(greyColor);
            spannable.setSpan(darkGreyForegroundColorSpan, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // This typeface covers the full text, from 0 to its length, while the next span covers
            // only the match, so the two typefaces overlap on the matched range.
            FontSpan lightFont = new FontSpan("", Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));
            spannable.setSpan(lightFont, 0, searchedText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            FontSpan boldFont = new FontSpan("", Typeface.createFromAsset(context.getAssets(), "font/iransfb.ttf"));
            spannable.setSpan(boldFont, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // BufferType.SPANNABLE keeps the styled text spannable in the TextView, replacing the
            // plain text set by onBindViewHolder.
            resultsText.setText(spannable, TextView.BufferType.SPANNABLE);
        }

        @Override
        public void onClick(View v) {
            // The id check lets only the row root trigger the item click; any other view id does
            // nothing.
            int id = v.getId();
            if (id == R.id.search_result_root) {
                if (itemClickListener != null) {
                    // Passes the whole list and a position from getAdapterPosition(); a click on the extra row
                    // never reaches here because only rows with search_result_root register this
                    // listener.
                    itemClickListener.onItemClick(items, getAdapterPosition());
                }
            }
        }
    }
}
