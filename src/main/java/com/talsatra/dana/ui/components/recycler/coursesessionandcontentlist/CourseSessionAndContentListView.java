/*
 * Renders a course as collapsible session rows, each with a progress bar, a counter and a check
 * icon, that expand into a nested list of contents. setSessions builds a SessionAdapter whose rows
 * lazily create a ContentAdapter for their session on first expand. Taps on a content row or its
 * download icon go to OnContentClickListener along with that row's ContentActionCallback and two
 * tables owned by the session's ContentAdapter. Whoever runs the download reports back through
 * that callback. Expanded, downloaded and downloading state is written into the Session and
 * Content objects in place.
 */
package com.talsatra.dana.ui.components.recycler.coursesessionandcontentlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.sessionandcontent.Content;
import com.talsatra.dana.data.model.course.sessionandcontent.Session;
import com.talsatra.dana.ui.components.view.CustomCircularProgressBar;
import com.talsatra.dana.utilities.AppUtils;
import com.talsatra.dana.utilities.FileUtils;
import com.talsatra.dana.utilities.FormatUtils;

import app.common.ui.widget.linear.adapter.LinearLayoutAdapter;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class CourseSessionAndContentListView extends LinearLayout {
    private LinearLayout rootLayout;

    /**
     * Null until setSessions runs, so refresh does nothing before then.
     */
    private SessionAdapter sessionAdapter;

    private OnContentClickListener contentClickListener;
    private OnSessionOpenListener sessionOpenListener;

    public CourseSessionAndContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_course_session_and_content_list, this, true);

        rootLayout = findViewById(R.id.course_session_and_content_root);
    }

    private void setParentAdapter(SessionAdapter sessionAdapter) {
        sessionAdapter.attachTo(rootLayout);
    }

    public void setSessions(List<Session> sessions) {
        // Builds a new adapter over the list without copying it. The adapter reads and writes each
        // Session's expanded flag directly.
        sessionAdapter = new SessionAdapter(getContext(), sessions);
        setParentAdapter(sessionAdapter);

        invalidate();
        requestLayout();
    }

    /**
     * Rebinds session rows so they pick up changes made to the Session and Content objects since
     * the last bind.
     */
    public void refresh() {
        if (sessionAdapter != null) {
            sessionAdapter.notifyDataSetChanged();
        }
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        contentClickListener = listener;
    }

    /**
     * Called when a row expands non-silently, which happens during binding. Expanding by tapping
     * is silent and does not call it.
     */
    public void setOnCurrentSessionOpenListener(OnSessionOpenListener listener) {
        sessionOpenListener = listener;

    }

    public interface OnSessionOpenListener {
        void onCurrentSessionOpen(View parent);
    }

    /**
     * Both methods receive the same two tables owned by the tapped session's ContentAdapter, so
     * those tables are shared by all content rows of that session.
     */
    public interface OnContentClickListener {
        void onContentClick(Session session, List<Content> contentList, int position, ContentActionCallback callback,
                            Hashtable<String, Future<File>> downloadStates,
                            Hashtable<String, Builders.Any.B> progressTrackers);
        void onDownloadRequest(Session session, List<Content> contentList, int position, ContentActionCallback callback,
                            Hashtable<String, Future<File>> downloadStates,
                            Hashtable<String, Builders.Any.B> progressTrackers);
    }

    /**
     * Each content row implements this itself. The listener drives it to show or hide the progress
     * ring, update progress and, on completion, mark the content downloaded and rebind the list.
     */
    public interface ContentActionCallback {
        void onProgress(int progress);
        void onStart();
        void onCancel();
        void onComplete();
    }

    /**
     * Receives the row's measured width after a layout pass. Only bindProgressWidth uses it.
     */
    private interface MeasureCallback {
        void onMeasured(SessionAdapter.SessionViewHolder holder, int width);
    }

    class SessionAdapter extends LinearLayoutAdapter<SessionAdapter.SessionViewHolder> {
        private Context context;
        private List<Session> sessions;

        SessionAdapter(Context context, List<Session> sessions) {
            this.context = context;

            this.sessions = sessions;
        }

        @Override
        public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_course_session, parent, false));
        }

        @Override
        public void onBindViewHolder(SessionViewHolder holder, int position) {
            Session session = sessions.get(position);

            // Both the bar width and the counter compare the number of counted contents with the
            // total. A content counts if it is passed, or if it is an article or an exercise.
            bindProgressWidth(
                    holder, session.getContents().size(), countDownloadable(session)
            );
            bindCounter(
                    holder, session.getContents().size(), countDownloadable(session)
            );
            // Binding also restores the expanded state, which can notify the session open
            // listener.
            bindContents(
                    holder, sessions, allDownloadable(session), position
            );
            bindCheck(holder, allDownloadable(session));
            bindNumber(holder, position);
            bindTitle(holder, session.getName());
        }

        private void awaitMeasure(final SessionViewHolder holder, final MeasureCallback callback) {
            // The listener removes itself on its first call, so the callback runs once per bind,
            // after the next global layout, and reads the width measured by then.
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.onMeasured(holder, holder.itemView.getMeasuredWidth());
                }
            });
        }

        private void bindProgressWidth(SessionViewHolder holder, int total, int downloadable) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.selectedHolder.getLayoutParams();

            // This branch also covers a session with no contents: 0 == 0 fills the bar and avoids
            // the division by zero below.
            if (total == downloadable) {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                holder.selectedHolder.setLayoutParams(params);
                return;
            }

            // The row width is only known once the layout pass has run
            awaitMeasure(holder, new MeasureCallback() {
                @Override
                public void onMeasured(SessionViewHolder holder, int width) {
                    // Integer arithmetic with the multiplication first. For example, 2 of 5
                    // contents in a 500 px row give 2 * 500 / 5 = 200 px.
                    params.width = downloadable * width / total;
                    holder.selectedHolder.setLayoutParams(params);
                }
            });
        }

        private void bindCounter(SessionViewHolder holder, int total, int downloadable) {
            holder.countText.setText(String.format(Locale.US, "%d/%d", downloadable, total));
        }

        private void bindContents(SessionViewHolder holder, List<Session> sessions, boolean allDownloadable, int position) {
            // The stored expanded flag picks the starting state. This expand is non-silent, so
            // binding an expanded row notifies the open listener.
            if (sessions.get(position).isExpanded()) {
                holder.expand(allDownloadable, false);
            } else {
                holder.collapse(allDownloadable);
            }

            // Any content marked current forces the session open even when its flag says
            // collapsed. The loop stops at the first match.
            for (int i = 0; i < sessions.get(position).getContents().size(); i++) {
                if (sessions.get(position).getContents().get(i).isCurrentContent()) {
                    holder.expand(allDownloadable, false);
                    break;
                }
            }
        }

        private void bindCheck(SessionViewHolder holder, boolean allDownloadable) {
            holder.checkIcon.setImageResource(allDownloadable ? R.drawable.ic_complete : R.drawable.ic_check_disable);
        }

        private void bindNumber(SessionViewHolder holder, int position) {
            // The zero-based position is passed unchanged to formatOrdinal, with a fixed prefix
            // and a colon suffix.
            holder.numberText.setText(FormatUtils.formatOrdinal("جلسه ", position, ":"));
        }

        private void bindTitle(SessionViewHolder holder, String title) {
            holder.nameText.setText(title);
        }

        private boolean allDownloadable(Session session) {
            // Also true for an empty session, since both counts are 0.
            return session.getContents().size() == countDownloadable(session);
        }

        private int countDownloadable(Session session) {
            int result = 0;

            for (Content c : session.getContents()) {
                // Articles and exercises count whether or not they are passed. Other types count
                // only once passed.
                if (c.isPassed() || c.getContentType() == Content.ContentType.ARTICLE || c.getContentType() == Content.ContentType.EXERCISE) {
                    result++;
                }
            }

            return result;
        }

        @Override
        public int getItemCount() {
            if (sessions == null) {
                return 0;
            }
            return sessions.size();
        }

        class SessionViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener {
            private View itemView;

            private RelativeLayout sessionRoot;

            private AppCompatTextView numberText, nameText, countText;

            private AppCompatImageView checkIcon, moreImage;

            private View selectedHolder;

            private LinearLayout contentContainer;

            /**
             * Created on the first expand, for the session at that position, and reused
             * afterwards, so its download tables survive collapse and expand.
             */
            private ContentAdapter contentAdapter;

            SessionViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;

                sessionRoot = itemView.findViewById(R.id.session_root);
                checkIcon = itemView.findViewById(R.id.course_check_icon);
                countText = itemView.findViewById(R.id.session_count_txt);
                selectedHolder = itemView.findViewById(R.id.session_selected_holder);
                moreImage = itemView.findViewById(R.id.more_img);
                numberText = itemView.findViewById(R.id.session_number_txt);
                nameText = itemView.findViewById(R.id.session_name_txt);
                contentContainer = itemView.findViewById(R.id.course_content_root);

                sessionRoot.setOnClickListener(this);
            }

            // When silent, the session open listener is not told about the expansion
            private void expand(boolean allDownloadable, boolean silent) {
                // When every content counts, the arrow rotates to show the open state. Otherwise
                // the arrow is hidden and the counter shown in its place.
                if (allDownloadable) {
                    moreImage.animate().rotationX(180).setDuration(200).start();
                } else {
                    moreImage.setVisibility(View.INVISIBLE);
                    countText.setVisibility(View.VISIBLE);
                }
                selectedHolder.setVisibility(View.VISIBLE);

                // Reads getAdapterPosition, so the holder must already be bound to a position.
                sessions.get(getAdapterPosition()).setExpanded(true);

                if (contentAdapter == null) {
                    contentAdapter = new ContentAdapter(context, sessions.get(getAdapterPosition()).getContents(), sessions.get(getAdapterPosition()));
                }

                // The adapter is attached again on every expand because toggle removes all content
                // views before collapsing.
                attachContents(contentAdapter);

                if (silent) {
                    return;
                }

                if (sessionOpenListener != null) {
                    sessionOpenListener.onCurrentSessionOpen(contentContainer);
                }
            }

            private void collapse(boolean allDownloadable) {
                // The progress bar is hidden in both branches. The other branch also brings the
                // arrow back and hides the counter, reversing what expand did. Content views are
                // removed by toggle, not here.
                if (allDownloadable) {
                    moreImage.animate().rotationX(0).setDuration(200).start();
                    selectedHolder.setVisibility(View.INVISIBLE);
                } else {
                    moreImage.setVisibility(View.VISIBLE);
                    selectedHolder.setVisibility(View.INVISIBLE);
                    countText.setVisibility(View.INVISIBLE);
                }

                sessions.get(getAdapterPosition()).setExpanded(false);
            }

            private void attachContents(ContentAdapter contentAdapter) {
                contentAdapter.attachTo(contentContainer);
            }

            /**
             * Taps use Session.isAllContentsPassed to choose the icon branch, while binding uses
             * the counted-contents check. A tap expands silently, so the open listener is not
             * called.
             */
            private void toggle() {
                if (sessions.get(getAdapterPosition()).isExpanded()) {
                    contentContainer.removeAllViews();
                    collapse(sessions.get(getAdapterPosition()).isAllContentsPassed());
                } else {
                    expand(sessions.get(getAdapterPosition()).isAllContentsPassed(), true);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.session_root:
                        toggle();
                        break;
                }
            }
        }
    }

    class ContentAdapter extends LinearLayoutAdapter<ContentAdapter.ContentViewHolder> {
        private Context context;
        private Session session;

        /**
         * Per-session tables handed to the listener on every click, keyed by string, for ongoing
         * downloads and their progress trackers. This class only passes them along.
         */
        private Hashtable<String, Future<File>> downloadStates = new Hashtable<>();
        private Hashtable<String, Builders.Any.B> progressTrackers = new Hashtable<>();

        private List<Content> contents;

        ContentAdapter(Context context, List<Content> contents, Session session) {
            this.context = context;
            this.session = session;

            this.contents = contents;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_course_content, parent, false));
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            Content content = contents.get(position);

            // allCompleted is true when every content in the session is passed.
            bindRow(holder, content.isCurrentContent(), position, countCompleted(contents) == getItemCount());
            bindContentType(holder, content.getContentType());
            bindTitle(holder, content.getName());
            // The download icon is visible only for video, article and exercise types that are not
            // downloading at the moment. INVISIBLE keeps the icon's space in the row.
            bindDownloadIcon(holder, ((content.getContentType() == Content.ContentType.VIDEO || content.getContentType() == Content.ContentType.ARTICLE || content.getContentType() == Content.ContentType.EXERCISE) && !content.isDownloading()));


            // isDownloaded checks the file system on every bind, creating the content directory if
            // needed, and picks the file or download image from the result.
            holder.downloadIcon.setImageResource(isDownloaded(content) ? R.drawable.ic_file : R.drawable.ic_download);

            holder.setDownloading(content.isDownloading());

            bindCompleteIcon(holder, content.isPassed());
            // The score text is always set but shown only for passed exams. The length text is
            // likewise set always and shown only for videos.
            bindPercent(holder, content.getScore());
            bindExamResult(holder, content.getContentType() == Content.ContentType.EXAM && content.isPassed());
            bindLength(holder, content.getContentType() == Content.ContentType.VIDEO);
            bindDuration(holder, content.getLength());
        }

        private void bindRow(ContentViewHolder holder, boolean currentContent, int position, boolean allCompleted) {
            // A current row gets one of two backgrounds depending on whether it is first. A
            // non-current first row gets its own background unless all contents are completed. All
            // other rows are transparent.
            holder.contentRoot.setBackgroundResource(currentContent ?
                    (position == 0 ? R.drawable.first_content_current_background : R.drawable.not_first_content_current_background) :
                    (position == 0 && !allCompleted ? R.drawable.first_content_not_current_background : R.color.colorTransparent));

            boolean last = position == getItemCount() - 1;
            // The divider is hidden when the next row is current, when this row is current, or
            // when this is the last row. Otherwise it is shown.
            if (getItemCount() > position + 1 && contents.get(position + 1).isCurrentContent()) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(currentContent || last ? View.INVISIBLE : View.VISIBLE);
            }
        }

        private void bindContentType(ContentViewHolder holder, int type) {
            int res = R.drawable.ic_video_content;
            // Values outside 1 to 5 keep the video drawable set above. Types 3 and 5 share the
            // article drawable.
            switch (type) {
                case 1:
                    res = R.drawable.ic_video_content;
                    break;
                case 2:
                    res = R.drawable.ic_exam;
                    break;
                case 3:
                    res = R.drawable.ic_article_content;
                    break;
                case 4:
                    res = R.drawable.ic_tip;
                    break;
                case 5:
                    res = R.drawable.ic_article_content;
                    break;
            }

            holder.typeImage.setImageResource(res);
        }

        private void bindTitle(ContentViewHolder holder, String title) {
            holder.nameText.setText(title);
        }

        private void bindDownloadIcon(ContentViewHolder holder, boolean bool) {
            holder.downloadIcon.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
        }

        private void bindCompleteIcon(ContentViewHolder holder, boolean bool) {
            holder.completeIcon.setVisibility(bool ? View.VISIBLE : View.GONE);
        }

        private void bindExamResult(ContentViewHolder holder, boolean b) {
            holder.examResultText.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }

        private void bindPercent(ContentViewHolder holder, int score) {
            holder.examResultText.setText(String.format(Locale.US, "%d%%", score));
        }

        private void bindDuration(ContentViewHolder holder, int length) {
            holder.lengthText.setText(String.format(Locale.US, "%d \u062f\u0642\u06cc\u0642\u0647", length));
        }

        private void bindLength(ContentViewHolder holder, boolean bool) {
            holder.lengthText.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
        }

        private int countCompleted(List<Content> contentList) {
            int result = 0;

            for (Content c : contentList) {
                if (c.isPassed()) {
                    result++;
                }
            }

            return result;
        }


        private boolean isDownloaded(Content content) {
            // Builds the expected file name from the content id, type, course id and session,
            // joins it to the content directory, resolves that through FileUtils to an app path,
            // and reports whether the file exists.
            String name = AppUtils.buildContentFileName(content.getContentId(),
                    content.getContentType(),
                    content.getCourseId(),
                    content.getSession());

            String dir = AppUtils.getContentDirectory();

            FileUtils.createAppDirectory(dir, context);

            String filePath = dir + name;

            File f = new File(FileUtils.getAppFilePath(filePath, context));
            return f.exists();
        }


        @Override
        public int getItemCount() {
            if (contents == null) {
                return 0;
            }

            return contents.size();
        }

        class ContentViewHolder extends LinearLayoutAdapter.ViewHolder implements View.OnClickListener {
            public RelativeLayout contentRoot;

            public View divider;

            private AppCompatTextView lengthText, nameText, examResultText;

            private AppCompatImageView typeImage, completeIcon, downloadIcon,
                    downloadingIcon;

            private CustomCircularProgressBar downloadProgress;

            private ContentActionCallback downloadCallback;

            /**
             * Incremented in onStart and decremented in onCancel and onComplete, so it reflects
             * downloads started through this row's callback.
             */
            private int activeDownloads;

            ContentViewHolder(View itemView) {
                super(itemView);

                contentRoot = itemView.findViewById(R.id.content_root);
                lengthText = itemView.findViewById(R.id.content_length);
                divider = itemView.findViewById(R.id.divider);
                nameText = itemView.findViewById(R.id.content_name);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                typeImage = itemView.findViewById(R.id.content_type_img);
                downloadingIcon = itemView.findViewById(R.id.downloading_icon);
                examResultText = itemView.findViewById(R.id.exam_result_txt);
                downloadProgress = itemView.findViewById(R.id.downloading_progress);
                completeIcon = itemView.findViewById(R.id.complete_icon);
                contentRoot = itemView.findViewById(R.id.content_root);

                downloadIcon.setOnClickListener(this);
                contentRoot.setOnClickListener(this);

                // One callback per holder, created once. Each call updates whatever content this
                // holder is bound to at that moment, read through getAdapterPosition.
                downloadCallback = new ContentActionCallback() {
                    @Override
                    public void onProgress(int progress) {
                        updateProgress(progress);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel, the ring hides and the download icon returns, but the
                        // Content's downloading flag is not changed here, so the next rebind
                        // follows whatever that flag holds.
                        setDownloading(false);
                        bindDownloadIcon(ContentViewHolder.this, true);

                        activeDownloads--;
                    }

                    @Override
                    public void onComplete() {
                        setDownloading(false);
                        // Marks the model so later binds see the download, then rebinds every row,
                        // which switches the icon to the file image through isDownloaded.
                        contents.get(getAdapterPosition()).setDownloaded(true);
                        contents.get(getAdapterPosition()).setDownloading(false);

                        activeDownloads--;

                        ContentAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onStart() {
                        // Shows the ring and hides the download icon. The model's downloading flag
                        // is not set here.
                        setDownloading(true);
                        bindDownloadIcon(ContentViewHolder.this, false);

                        activeDownloads++;
                    }
                };

            }

            private void updateProgress(int progress) {
                downloadProgress.setProgress(progress);
            }

            private void openContent() {
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(session, contents, getAdapterPosition(), downloadCallback,
                            downloadStates, progressTrackers);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.download_icon:
                        if (contentClickListener != null) {
                            // The download icon and the row body both call the listener with the
                            // same arguments. They differ only in which listener method is called.
                            contentClickListener.onDownloadRequest(session, contents, getAdapterPosition(), downloadCallback,
                                downloadStates, progressTrackers);
                        }
                        break;
                    case R.id.content_root:
                        openContent();
                        break;
                }
            }

            void setDownloading(boolean downloading) {
                downloadingIcon.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
                downloadProgress.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
