/*
 * Lists purchase records in a RecyclerView, followed by one unbound trailing row with its own
 * layout. Each record shows a title, a course name, a labelled purchase date and a labelled price
 * with thousands formatting.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.purchase.PurchaseHistory;
import com.talsatra.dana.utilities.FormatUtils;

import java.util.List;
import java.util.Locale;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.PurchaseViewHolder> {
    private Context context;

    private List<PurchaseHistory> purchases;

    public PurchaseHistoryAdapter(Context context, List<PurchaseHistory> purchases) {
        this.context = context;
        this.purchases = purchases;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PurchaseViewHolder(LayoutInflater.from(context)
                .inflate((viewType == 1) ? R.layout.view_holder : R.layout.adapter_purchase_history, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all; otherwise there is one more row than there are
        // purchases.
        return (purchases == null) ? 0 : purchases.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder viewHolder, int i) {
        // The trailing row has no purchase behind it and is left as inflated.
        if (i == getItemCount() - 1)
            return;

        PurchaseHistory purchaseHistory = purchases.get(i);

        viewHolder.bindDate(purchaseHistory.getDate());
        viewHolder.bindName(purchaseHistory.getCourseName());
        viewHolder.bindPrice(purchaseHistory.getPrice());
        viewHolder.bindTitle(purchaseHistory.getTitle());
    }

    class PurchaseViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleText;
        AppCompatTextView nameText;
        AppCompatTextView dateText;
        AppCompatTextView priceText;

        PurchaseViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title);
            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.date);
            priceText = itemView.findViewById(R.id.price);
        }

        private void bindDate(String date) {
            // Prefixes the date with a fixed Persian label; the date string is shown as received.
            dateText.setText(String.format(Locale.US, "تاریخ خرید: %s", date));
        }

        private void bindName(String name) {
            nameText.setText(name);
        }

        private void bindPrice(String price) {
            // The price must be a whole-number decimal string within int range, or Integer.valueOf
            // throws NumberFormatException and the bind fails. The parsed value goes through
            // FormatUtils.formatThousands before the fixed Persian label and unit are added.
            price = FormatUtils.formatThousands(Integer.valueOf(price));
            priceText.setText(String.format(Locale.US, "قیمت: %s تومان", price));
        }

        private void bindTitle(String title) {
            titleText.setText(title);
        }
    }
}
