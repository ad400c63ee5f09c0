/*
 * Lists subscription records in a RecyclerView, followed by one unbound trailing row in its own
 * layout. Each record shows its name as the title, an optional description, a labelled price and
 * labelled purchase and expiry dates.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.purchase.SubscriptionHistory;

import java.util.List;
import java.util.Locale;

public class SubscriptionHistoryAdapter extends RecyclerView.Adapter<SubscriptionHistoryAdapter.SubscriptionViewHolder> {
    private Context context;

    private List<SubscriptionHistory> subscriptions;

    public SubscriptionHistoryAdapter(Context context, List<SubscriptionHistory> subscriptions) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SubscriptionViewHolder(LayoutInflater.from(context)
                .inflate((viewType == 1) ? R.layout.view_holder : R.layout.adapter_subscription_history, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; otherwise there is one more row than subscriptions, and that
        // last row takes view type 1.
        return (subscriptions == null) ? 0 : subscriptions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == getItemCount() - 1) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder viewHolder, int i) {
        // The trailing row has no subscription behind it.
        if (i == getItemCount() - 1)
            return;

        SubscriptionHistory subscriptionHistory = subscriptions.get(i);

        viewHolder.bindDescription(subscriptionHistory.getDescription());
        viewHolder.bindPrice(subscriptionHistory.getPrice());
        viewHolder.bindTitle(subscriptionHistory.getName());
        viewHolder.bindDates(subscriptionHistory.getPurchaseDate(), subscriptionHistory.getExpireDate());
    }

    class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView titleText;
        AppCompatTextView descriptionText;
        AppCompatTextView purchaseDateText;
        AppCompatTextView expireDateText;
        AppCompatTextView priceText;

        SubscriptionViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title);
            descriptionText = itemView.findViewById(R.id.description);
            purchaseDateText = itemView.findViewById(R.id.purchase_date);
            expireDateText = itemView.findViewById(R.id.expire_date);
            priceText = itemView.findViewById(R.id.price);
        }

        private void bindDates(String purchase, String expire) {
            // Each date gets its own fixed Persian label; the strings are shown as received.
            purchaseDateText.setText(String.format(Locale.US, "تاریخ خرید: %s", purchase));
            expireDateText.setText(String.format(Locale.US, "تاریخ انقضا: %s", expire));
        }

        private void bindDescription(String description) {
            descriptionText.setText(description);
            // A null or empty description hides the view with GONE, collapsing its space. Any
            // other text makes the view visible again, which matters for recycled rows.
            descriptionText.setVisibility((description == null || description.equals("")) ? View.GONE : View.VISIBLE);
        }

        private void bindPrice(String price) {
            // The price string is inserted as is after a fixed Persian label, with no number
            // formatting, unlike the purchase history list.
            priceText.setText(String.format(Locale.US, "قیمت: %s", price));
        }

        private void bindTitle(String title) {
            titleText.setText(title);
        }
    }
}
