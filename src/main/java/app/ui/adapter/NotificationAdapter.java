/*
 * Lists notifications in a RecyclerView, followed by one extra trailing row that uses a separate
 * layout and is never bound. Each bound row gets a background by seen state, an icon by type, a
 * title, an HTML-rendered message and a time. Tapping a row reports the list and position to the
 * listener. It then marks that notification seen and refreshes the whole list so the background
 * changes.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.Notification;

import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private Context context;

    private List<Notification> notifications;

    private NotificationClickListener clickListener;

    public void setClickListener(NotificationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public NotificationAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 is the trailing row and uses the generic view_holder layout; every other row uses
        // adapter_notification.
        return new NotificationViewHolder(LayoutInflater.from(context)
                .inflate((viewType == 1) ? R.layout.view_holder : R.layout.adapter_notification, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 notifications getItemCount is 4, so position 3 is the trailing row.
        return (position == getItemCount() - 1) ? 1 : 0;
    }

    /**
     * Types other than NEWS, MESSAGE and LIKE leave the image view untouched.
     */
    private void bindIcon(NotificationViewHolder holder, int type) {
        switch (type) {
            case Notification.NotificationMode.NEWS: {
                holder.notifImage.setImageResource(R.drawable.ic_news);
                break;
            }
            case Notification.NotificationMode.MESSAGE: {
                holder.notifImage.setImageResource(R.drawable.ic_profile);
                break;
            }
            case Notification.NotificationMode.LIKE: {
                holder.notifImage.setImageResource(R.drawable.ic_liked);
                break;
            }
        }
    }

    private void bindMainText(NotificationViewHolder holder, String text) {
        // Appends a single trailing space after the title.
        holder.mainText.setText(String.format(Locale.US, "%s ", text));
    }

    private void bindOffText(NotificationViewHolder holder, String text) {
        // Parses the message as HTML so its markup renders as styled text; the caller has already
        // turned a null message into an empty string.
        holder.offText.setText(Html.fromHtml(text));
    }

    private void bindBackground(NotificationViewHolder holder, boolean seen) {
        // The caller passes the negation of isSeen, so a true argument means unseen and gets
        // notification_new_background. Seen rows are transparent.
        holder.rootLayout.setBackgroundResource(seen ? R.color.notification_new_background : R.color.colorTransparent);
    }

    private void bindTime(NotificationViewHolder holder, String time) {
        holder.timeText.setText(time);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int i) {
        // Skips the trailing row, which has no notification behind it.
        if (i == getItemCount() - 1)
            return;

        Notification notification = notifications.get(i);

        bindBackground(viewHolder, !notification.isSeen());
        bindIcon(viewHolder, notification.getType());
        bindMainText(viewHolder, notification.getTitle());
        bindOffText(viewHolder, (notification.getMessage() == null) ? "" : notification.getMessage());
        bindTime(viewHolder, notification.getDate());
    }

    @Override
    public int getItemCount() {
        return (notifications == null) ? 0 : notifications.size() + 1;
    }

    public interface NotificationClickListener {
        void onNotificationClick(List<Notification> notifications, int position);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rootLayout;
        AppCompatImageView notifImage;
        AppCompatTextView mainText;
        AppCompatTextView offText;
        AppCompatTextView timeText;

        NotificationViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.notif_root);
            notifImage = itemView.findViewById(R.id.notif_image);
            mainText = itemView.findViewById(R.id.notif_main_part);
            offText = itemView.findViewById(R.id.notif_off_part);
            timeText = itemView.findViewById(R.id.notif_time_part);

            // rootLayout is null-checked because the trailing row's layout is inflated through
            // this same holder.
            if (rootLayout != null)
                rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.notif_root: {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION comes back when the holder is no longer tied to an adapter
                        // position; the tap is then dropped.
                        if (position == RecyclerView.NO_POSITION)
                            break;
                        clickListener.onNotificationClick(notifications, position);
                        // The row is marked seen only after the listener runs, so the listener
                        // still sees the old flag. notifyDataSetChanged then rebinds every row so
                        // the highlight clears. All of this happens only when a listener is set.
                        notifications.get(position).setSeen(true);
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }
}
