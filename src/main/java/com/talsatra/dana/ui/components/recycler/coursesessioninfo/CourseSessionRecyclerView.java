/*
 * Shows a vertical list of course sessions, each a numbered title row that expands on tap to list
 * that session's contents with a type icon. setRecyclerData must run before any tap: it stores the
 * list, builds a CourseSessionAdapter over that same list object and attaches it to the inflated
 * container. The sessions' expanded flags are the shared state. A tap on a closed row first
 * collapses the first expanded session through the outer view, then marks the tapped one expanded
 * and attaches a CourseContentAdapter to its own container. Collapsing clears that container and
 * rotates the arrow icon back.
 */
package com.talsatra.dana.ui.components.recycler.coursesessioninfo;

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
import com.talsatra.dana.data.model.course.coursepreviewdetails.CourseContentDetails;
import com.talsatra.dana.data.model.course.coursepreviewdetails.CourseSessionsDetails;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CourseSessionRecyclerView extends RelativeLayout
{
    private LinearLayout recyclerRoot;
    private List<CourseSessionsDetails> sessions;
    private CourseSessionAdapter sessionAdapter;

    /**
     * The only constructor takes an AttributeSet, matching creation from an XML layout, and
     * inflates the inner layout at once so recyclerRoot is set before any data arrives.
     */
    public CourseSessionRecyclerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        inflateLayout(context);
    }

    /**
     * inflate ui and provide its components
     */
    private void inflateLayout(Context context)
    {
        // Attaching to this view (third argument true) makes the layout's views children of this
        // RelativeLayout, which is why findViewById on the next line can find the container.
        LayoutInflater.from(context).inflate(R.layout.view_recycler_for_course_session, this, true);
        recyclerRoot = findViewById(R.id.course_session_info_recycler_root);
        invalidate();
        requestLayout();
    }

    /**
     * provide inner adapter and bind with the recycler view
     */
    private void setParentAdapter(CourseSessionAdapter sessionAdapter)
    {
        sessionAdapter.attachTo(recyclerRoot);
    }

    /**
     * setting data inside current layout
     * constructing adapter and calling parent function to bind to data to ui
     */
    public void setRecyclerData(List<CourseSessionsDetails> recyclerRoot)
    {
        // The caller's list itself is kept, not a copy, so the adapter and collapseOpenSession
        // read and flip isExpanded on the caller's objects.
        this.sessions = recyclerRoot;
        this.sessionAdapter = new CourseSessionAdapter(getContext(),sessions);
        setParentAdapter(sessionAdapter);
        invalidate();
        requestLayout();
    }

    /**
     * @return current local data
     */
    public List<CourseSessionsDetails> getRecyclerData()
    {
        // Before setRecyclerData this returns a fresh empty list that is not stored, so adding to
        // it changes nothing here; afterwards it returns the stored list itself.
        return (sessions == null) ? new ArrayList<>() : sessions;
    }

    /**
     * collapsing the currently open session
     */
    private void collapseOpenSession()
    {
        // Needs setRecyclerData to have run, since sessions is read without a null check, and
        // assumes the container's i-th child is the row for session i. The loop stops at the first
        // expanded session, so one call collapses at most one row.
        for(int i=0;i<sessions.size();i++)
            if(sessions.get(i).isExpanded()) {
                View childView = recyclerRoot.getChildAt(i);
                View icon = childView.findViewById(R.id.more_img);
                icon.animate()
                        .rotationX(0)
                        .setDuration(200)
                        .start();
                ViewGroup settingButtonContainer = childView.findViewById(R.id.course_content_recycler);
                // Removing the content rows is what hides the contents; resetting the flag and the
                // icon alone would leave them on screen.
                settingButtonContainer.removeAllViews();
                sessions.get(i).setExpanded(false);
                break;
            }
    }

    /**
     * Its sessions field points at the same list the outer view stored, so expanded flags set here
     * are the ones collapseOpenSession later scans.
     */
    class CourseSessionAdapter extends LinearLayoutAdapter<CourseSessionRecyclerView.CourseSessionAdapter.CourseSessionViewHolder> {

        private Context context;
        private List<CourseSessionsDetails> sessions;

        CourseSessionAdapter(Context context,List<CourseSessionsDetails> sessions)
        {
            this.context = context;
            this.sessions = sessions;
        }

        @Override
        public int getItemCount() {
            return sessions == null ? 0 : sessions.size();
        }

        @Override
        public void onBindViewHolder(CourseSessionViewHolder holder, int position) {
            CourseSessionsDetails session = sessions.get(position);
            // For example position 0 shows ".1" and position 4 shows ".5"; Locale.US keeps the
            // digits ASCII whatever the device locale is.
            holder.counterText.setText(String.format(Locale.US,".%d",position+1));
            // With three sessions only position 2 hides its divider, and GONE also frees the space
            // it took.
            holder.divider.setVisibility((position == getItemCount()-1) ? GONE : VISIBLE);
            holder.titleText.setText(session.getName());
        }

        @Override
        public CourseSessionRecyclerView.CourseSessionAdapter.CourseSessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CourseSessionViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.adapter_course_session_item,parent,false
            ));
        }

        class CourseSessionViewHolder extends LinearLayoutAdapter.ViewHolder implements OnClickListener {

            private RelativeLayout root;
            private View divider;
            private LinearLayout contentContainer;
            private AppCompatTextView counterText,titleText;
            private AppCompatImageView moreIcon;

            private void collapseSession(){
                moreIcon.animate()
                        .rotationX(0)
                        .setDuration(200)
                        .start();
                // Only the icon and the flag are reset here; toggleSession clears contentContainer
                // before calling this.
                sessions.get(getAdapterPosition()).setExpanded(false);
            }

            private void expandSession(){
                moreIcon.animate()
                        .rotationX(180)
                        .setDuration(200)
                        .start();
                sessions.get(getAdapterPosition()).setExpanded(true);
                // A new CourseContentAdapter is built over the session's getContents list on every
                // expansion, since collapsing removed the previous rows.
                loadContents(new CourseContentAdapter(context,
                        sessions.get(getAdapterPosition()).getContents()));

            }

            private void toggleSession(){
                // The tapped session's own flag decides the branch: an expanded row is emptied and
                // collapsed, a closed row is opened.
                if(sessions.get(getAdapterPosition()).isExpanded()) {
                    contentContainer.removeAllViews();
                    collapseSession();
                }
                else {
                    // Collapsing the open session first means that, starting from no expanded
                    // rows, taps keep at most one session expanded.
                    collapseOpenSession();
                    expandSession();
                }
            }

            /**
             * inflate content inside current session
             */
            private void loadContents(CourseContentAdapter adapter)
            {
                adapter.attachTo(contentContainer);
            }

            CourseSessionViewHolder(View itemView)
            {
                super(itemView);
                root = itemView.findViewById(R.id.course_session_root);
                counterText = itemView.findViewById(R.id.counter);
                titleText = itemView.findViewById(R.id.course_title);
                divider = itemView.findViewById(R.id.divider);
                moreIcon = itemView.findViewById(R.id.more_img);
                contentContainer = itemView.findViewById(R.id.course_content_recycler);
                // Only the row root gets this listener; onClick still checks the id, so other
                // views wired later would be ignored.
                root.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.course_session_root)
                    toggleSession();
            }
        }
    }

    /**
     * Rows for one session's contents, built fresh each time that session expands and attached
     * inside its row.
     */
    class CourseContentAdapter extends LinearLayoutAdapter<CourseContentAdapter.CourseContentViewHolder> {

        private Context context;
        private List<CourseContentDetails> contents;

        CourseContentAdapter(Context context,List<CourseContentDetails> contents)
        {
            this.context = context;
            this.contents = contents;
        }

        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }

        @Override
        public void onBindViewHolder(CourseContentViewHolder holder, int position) {
            CourseContentDetails content = contents.get(position);

            holder.titleText.setText(content.getName());
            int typeImageId;

            // content type codes: 1 video, 3 article, 2 exam, anything else a tip
            if(content.getType() == 1)
                typeImageId = R.drawable.ic_video_content;
            else if(content.getType() == 3)
                typeImageId = R.drawable.ic_article_content;
            else if(content.getType() == 2)
                typeImageId = R.drawable.ic_exam;
            else
                typeImageId = R.drawable.ic_tip;

            // Every branch above sets typeImageId, so each bound row gets an icon even for type
            // codes outside 1 to 3.
            holder.typeIcon.setImageResource(typeImageId);
        }

        @Override
        public CourseContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CourseContentViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.adapter_course_content_item,parent,false));
        }

        class CourseContentViewHolder extends LinearLayoutAdapter.ViewHolder {

            private AppCompatTextView titleText;
            private AppCompatImageView typeIcon;

            CourseContentViewHolder(View itemView)
            {
                super(itemView);

                titleText = itemView.findViewById(R.id.content_txt);
                typeIcon = itemView.findViewById(R.id.content_img);
            }

        }

    }

}
