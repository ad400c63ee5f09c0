/*
 * Lists downloaded media grouped into sessions, showing each group's items as rows under a session
 * header. setRecyclerData stores the flat list and attaches a DownloadedSessionAdapter over it.
 * That adapter hides each row whose getSize value matches an earlier item's, and for the first
 * item with each value it builds a DownloadedContentAdapter over all items sharing that value.
 * Taps on a content row or its delete icon go to the optional OnContentClickListener with that
 * group's list and the row's index in it.
 */
package com.talsatra.dana.ui.components.recycler.downloadedsession;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.utilities.FormatUtils;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadedListView extends LinearLayout {
    private List<MediaItem> items;
    private LinearLayout listRoot;
    private DownloadedSessionAdapter sessionAdapter;
    private OnContentClickListener clickListener;

    /**
     * The only constructor takes an AttributeSet, matching creation from XML, and inflates the
     * layout so listRoot is ready before setRecyclerData.
     */
    public DownloadedListView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        inflateLayout(context);
    }

    private void inflateLayout(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_downloaded_list, this, true);
        listRoot = findViewById(R.id.downloaded_list_root);
    }

    private void setParentAdapter(DownloadedSessionAdapter adapter){adapter.attachTo(listRoot);}

    public void setRecyclerData(List<MediaItem> items)
    {
        // The caller's list is kept as is, so getRecyclerData hands back the same objects the
        // adapter groups and binds.
        this.items = items;
        sessionAdapter = new DownloadedSessionAdapter(getContext(),this.items);
        setParentAdapter(sessionAdapter);
        invalidate();
        requestLayout();
    }

    /**
     * Before any data is set this returns a new empty list that is not stored, so changes to it do
     * not reach the view.
     */
    public List<MediaItem> getRecyclerData(){return (this.items == null) ? new ArrayList<>() : this.items;}

    /**
     * The listener is read at click time through the outer instance, so it may be set before or
     * after the data; while it is null, clicks do nothing.
     */
    public void setOnContentClickListener(OnContentClickListener clickListener){this.clickListener=clickListener;}

    /**
     * Each instance holds one session's group of items, not the whole downloaded list, so
     * positions and lists passed to the listener refer to that group.
     */
    class DownloadedContentAdapter extends LinearLayoutAdapter<DownloadedContentAdapter.DownloadedContentViewHolder> {

        private Context context;
        private List<MediaItem> contents;

        private void bindTypeIcon(DownloadedContentViewHolder viewHolder, int type)
        {
            // Video is the default, so type 1 and any code other than 2 to 5 get the video icon.
            int imageResourceId = R.drawable.ic_video_content;

            if(type == 2)
                imageResourceId = R.drawable.ic_exam;
            else if(type == 3 || type == 5)
                imageResourceId = R.drawable.ic_article_content;
            else if(type == 4)
                imageResourceId = R.drawable.ic_tip;

            viewHolder.typeIcon.setImageResource(imageResourceId);
        }

        private void bindDuration(DownloadedContentViewHolder viewHolder, int duration)
        {
            // Locale.US keeps the number in ASCII digits; the value comes from getIndex as passed
            // by onBindViewHolder.
            viewHolder.durationText.setText(String.format(Locale.US,"%d دقیقه",duration));
        }

        private void bindName(DownloadedContentViewHolder viewHolder,String name){viewHolder.nameText.setText(name);}

        private void bindDividerState(DownloadedContentViewHolder viewHolder, int index)
        {
            // Both branches set a background, so a row's look depends only on its index: the first
            // row gets the drawable, every other row a transparent color.
            viewHolder.root.setBackgroundResource(
                    index == 0 ? R.drawable.first_content_not_current_background :
                            R.color.colorTransparent
            );

            // For a group of three rows, rows 0 and 1 show a divider and row 2 does not; INVISIBLE
            // keeps the divider's space so row heights match.
            boolean dividerVisible = (index != (getItemCount()-1));
            viewHolder.divider.setVisibility(dividerVisible ? View.VISIBLE : View.INVISIBLE);
        }


        DownloadedContentAdapter(Context context,List<MediaItem> contents)
        {
            this.context = context;
            this.contents = contents;
        }

        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }

        @Override
        public void onBindViewHolder(DownloadedContentViewHolder holder, int position) {
            MediaItem content = contents.get(position);
            bindDividerState(holder,position);
            bindName(holder,content.getName());
            // The type code and the duration are read from getCourseId and getIndex as the item
            // provides them.
            bindTypeIcon(holder,content.getCourseId());
            bindDuration(holder,content.getIndex());

            // the length is only shown for video content
            holder.durationText.setVisibility( (content.getCourseId() == 1) ? VISIBLE : INVISIBLE);
        }

        @Override
        public DownloadedContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadedContentViewHolder(LayoutInflater.from(context).inflate(
               R.layout.adapter_downloaded_content_list_item,parent,false
            ));
        }

        class DownloadedContentViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener{

            private View divider;
            private AppCompatTextView nameText,durationText;
            private AppCompatImageView typeIcon,deleteIcon;
            private RelativeLayout root;

            private void notifyContentClick()
            {
                // The listener receives this adapter's group list and the holder's position in it,
                // so index 0 is the first item of the session, not of the whole download list.
                if(DownloadedListView.this.clickListener != null)
                    DownloadedListView.this.clickListener.onContentClick(contents,getAdapterPosition());
            }

            private void notifyDeleteClick()
            {
                if(DownloadedListView.this.clickListener != null)
                    DownloadedListView.this.clickListener.onDeleteClick(contents,getAdapterPosition());
            }

            DownloadedContentViewHolder(View itemView)
            {
                super(itemView);
                root = itemView.findViewById(R.id.content_root);
                durationText = itemView.findViewById(R.id.content_length);
                divider = itemView.findViewById(R.id.divider);
                nameText = itemView.findViewById(R.id.content_name);
                deleteIcon = itemView.findViewById(R.id.delete_icon);
                typeIcon = itemView.findViewById(R.id.content_type_img);
                root = itemView.findViewById(R.id.content_root);
                root.setOnClickListener(this);
                deleteIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // A tap on the row root reports a content click, a tap on the delete icon a delete
                // click; any other id is ignored.
                if (id != R.id.content_root) {
                    if (id == R.id.delete_icon) {
                        notifyDeleteClick();
                    }
                } else {
                    notifyContentClick();
                }
            }
        }
    }

    /**
     * Works on the full flat list: every item gets a row, but only the first item of each getSize
     * value shows; the rest hide themselves.
     */
    private class DownloadedSessionAdapter extends LinearLayoutAdapter<DownloadedSessionAdapter.DownloadedSessionViewHolder> {

        private Context context;
        private List<MediaItem> items;

        private void bindSessionName(DownloadedSessionViewHolder viewHolder, String name)
        {
            viewHolder.nameText.setText(name);
        }

        private void bindSessionNumber(DownloadedSessionViewHolder viewHolder, int index)
        {
            // formatOrdinal receives a prefix, the number and a colon suffix; onBindViewHolder
            // passes getProgress() minus one as the number.
            viewHolder.numberText.setText(FormatUtils.formatOrdinal("جلسه ",index,":"));
        }

        DownloadedSessionAdapter(Context context,List<MediaItem> mediaItems)
        {
            this.context = context;
            this.items = mediaItems;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public void onBindViewHolder(DownloadedSessionViewHolder holder, int position) {
            MediaItem session = this.items.get(position);
            // A session shows once, at its first item, with all its contents.
            for(int i=0;i<position;i++)
                if(this.items.get(i).getSize() == session.getSize())
                {
                    // GONE removes the duplicate row from layout entirely, so hidden items leave
                    // no gap between session headers.
                    holder.itemView.setVisibility(GONE);
                    return;
                }

            // The header text comes from getProgress and getUrl on the first item of the group.
            bindSessionNumber(holder,session.getProgress()-1);
            bindSessionName(holder,session.getUrl());
            holder.showSessionContents();
        }

        @Override
        public DownloadedSessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadedSessionViewHolder(LayoutInflater.from(this.context).inflate(
              R.layout.adapter_downloaded_list_item,parent,false
            ));
        }

        class DownloadedSessionViewHolder extends LinearLayoutAdapter.ViewHolder{

            private AppCompatTextView numberText,nameText;
            private LinearLayout contentContainer;

            public DownloadedSessionViewHolder(View itemView)
            {
                super(itemView);

                numberText = itemView.findViewById(R.id.session_number_txt);
                nameText = itemView.findViewById(R.id.session_name_txt);
                contentContainer = itemView.findViewById(R.id.course_content_root);
            }

            private List<MediaItem> getSessionContents()
            {
                List<MediaItem> contentList = new ArrayList<>();

                // Every item, including the one at this holder's position, is compared by getSize,
                // so the group keeps list order and always has at least this item.
                for(int i=0;i<DownloadedSessionAdapter.this.items.size();i++)
                    if(DownloadedSessionAdapter.this.items.get(i).getSize() == DownloadedSessionAdapter.this.items.get(getAdapterPosition()).getSize())
                        contentList.add(DownloadedSessionAdapter.this.items.get(i));

                return contentList;
            }

            private void showSessionContents()
            {
                // A new DownloadedContentAdapter is built for each shown header, over a freshly
                // collected group list.
                new DownloadedContentAdapter(DownloadedSessionAdapter.this.context,getSessionContents()).attachTo(contentContainer);
            }
        }
    }

    /**
     * Both callbacks receive the group list the tapped row belongs to and the row's index in that
     * list, so callers look up the item with mediaItems.get(index).
     */
    public interface OnContentClickListener{
        void onDeleteClick(List<MediaItem> mediaItems, int index);
        void onContentClick(List<MediaItem> mediaItems,int index);
    }

}
