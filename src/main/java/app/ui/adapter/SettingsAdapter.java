/*
 * Shows settings rows, each with an icon, a title and either a switch, a more image or neither,
 * plus one trailing row that is never bound. DisplayState supplies the row data: getOffsetX is
 * used as a drawable resource id, getOffsetY as the accessory mode and isSelected as the switch
 * state. A switch toggle writes the new state back into the shared list before notifying the
 * listener. Row taps go to the same listener, except at positions 2 and 3. The trailing row is
 * filtered out of binding, toggling and tapping.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;

import com.talsatra.dana.R;
import com.talsatra.dana.data.ui.DisplayState;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder>
{
    private Context context;

    private ItemClickListener<DisplayState> listener;

    private List<DisplayState> settings;

    public SettingsAdapter(Context context, List<DisplayState> settings)
    {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Every row, the trailing one included, uses adapter_setting; there is no separate view
        // type.
        return new SettingViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SettingViewHolder viewHolder, int i)
    {
        // The last position is the extra row, which has no DisplayState behind it.
        if (i == getItemCount() - 1)
            return;

        DisplayState setting = settings.get(i);

        viewHolder.bindDivider();
        viewHolder.bindIcon(setting.getOffsetX());
        viewHolder.bindText(setting.getTitle());
        viewHolder.bindSwitchState(setting.getOffsetY());
        viewHolder.bindSwitch(setting.isSelected());
    }

    @Override
    public int getItemCount()
    {
        // A null list gives no rows; otherwise one extra row follows the settings, so 5 settings
        // give 6 rows.
        return (settings == null) ? 0 : (settings.size() + 1);
    }

    public void setListener(ItemClickListener<DisplayState> listener)
    {
        this.listener = listener;
    }

    class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
    {
        AppCompatImageView iconImage;
        AppCompatImageView moreImage;
        AppCompatTextView settingText;

        SwitchCompat settingSwitch;

        View divider;

        SettingViewHolder(View itemView)
        {
            super(itemView);

            RelativeLayout rootLayout = itemView.findViewById(R.id.setting_item_root);

            iconImage = itemView.findViewById(R.id.setting_image);
            moreImage = itemView.findViewById(R.id.more_image);

            settingText = itemView.findViewById(R.id.setting_text);

            divider = itemView.findViewById(R.id.divider);

            settingSwitch = itemView.findViewById(R.id.setting_switch);

            if (settingSwitch != null)
                settingSwitch.setOnCheckedChangeListener(this);

            if (rootLayout != null)
                rootLayout.setOnClickListener(this);
        }

        private void bindDivider()
        {
            // Hides the divider under the last real setting: with 5 settings (6 rows), positions 0
            // to 3 get a divider and position 4 does not.
            divider.setVisibility((getAdapterPosition() < getItemCount() - 2) ? View.VISIBLE : View.GONE);
        }

        private void bindIcon(int img)
        {
            iconImage.setImageResource(img);
        }

        /**
         * Mode 0 shows neither accessory, 1 shows only the switch and 2 only the more image; any
         * other value leaves both as they were.
         */
        @SuppressWarnings("ConstantConditions")
        private void bindSwitchState(int index)
        {
            switch (index)
            {
                case 0:
                    settingSwitch.setVisibility(View.GONE);
                    moreImage.setVisibility(View.GONE);

                    break;

                case 1:
                    settingSwitch.setVisibility(View.VISIBLE);
                    moreImage.setVisibility(View.GONE);

                    break;

                case 2:
                    settingSwitch.setVisibility(View.GONE);
                    moreImage.setVisibility(View.VISIBLE);

                    break;
            }
        }

        private void bindText(String text)
        {
            settingText.setText(text);
        }

        private void bindSwitch(boolean checked)
        {
            settingSwitch.setChecked(checked);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Toggles on the trailing row are ignored.
            if (getAdapterPosition() == getItemCount() - 1)
                return;

            // The toggle is written into the list first, so the listener sees the new state when
            // it reads the item.
            settings.get(getAdapterPosition()).setSelected(isChecked);

            if (listener != null)
                listener.onItemClick(settings, getAdapterPosition());
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.setting_item_root:
                {
                    if (getAdapterPosition() == getItemCount() - 1)
                        return;

                    // Rows at positions 2 and 3 ignore taps on the row itself and report only
                    // through onCheckedChanged.
                    if (getAdapterPosition() == 2 || getAdapterPosition() == 3)
                        return;

                    if (listener != null)
                        listener.onItemClick(settings, getAdapterPosition());

                    break;
                }
            }
        }
    }
}
