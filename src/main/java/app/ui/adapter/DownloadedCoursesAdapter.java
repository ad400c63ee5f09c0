package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.ui.components.recycler.downloadedsession.DownloadedListView;

import java.util.List;

/**
 * Adapter to display downloaded courses with optional header title.
 */
public class DownloadedCoursesAdapter extends RecyclerView.Adapter<DownloadedCoursesAdapter.DownloadedViewHolder> implements DownloadedListView.OnContentClickListener {

    // Callback for downloaded course selection and actions
    private DownloadedCoursesListener listener;
    // Downloaded course items from database
    private List<MediaItem> courses;
    // Context used for layout inflation
    private Context context;
    // Header title displayed above download list
    private String headerText;

    public DownloadedCoursesAdapter(Context context, List<MediaItem> courses, String headerText) {
        this.context = context;
        this.courses = courses;
        this.headerText = headerText;
    }

    // Assigns the downloaded course list and click callback
    private void bindCourses(DownloadedViewHolder holder, List<MediaItem> courses) {
        holder.courseList.setRecyclerData(courses);
        holder.courseList.setOnContentClickListener(this);
    }

    @Override
    public DownloadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Type 1 is the header text row at position 0.
        if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_text, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_downloaded_courses, parent, false);
        }

        return new DownloadedViewHolder(v);
    }

    public void setListener(DownloadedCoursesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeleteClick(List<MediaItem> list, int position) {
        if (listener != null) {
            listener.onCourseSelected(list, position);
        }
    }

    @Override
    public void onContentClick(List<MediaItem> list, int position) {
        if (listener != null) {
            listener.onCourseAction(list, position);
        }
    }

    class DownloadedViewHolder extends RecyclerView.ViewHolder {
        // List view containing downloaded courses
        DownloadedListView courseList;
        // Header title view for the download list
        AppCompatTextView titleView;

        DownloadedViewHolder(View itemView) {
            super(itemView);

            courseList = itemView.findViewById(R.id.downloaded_courses_recycler);
            titleView = itemView.findViewById(R.id.textView);
        }

        // Sets the header text for the download list
        private void setTitle(String title) {
            // Only the header layout holds textView; the list row has none, so it is left
            // unchanged.
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly two rows, header and one nested list, whatever the list size; a null list
        // shows nothing.
        return courses == null ? 0 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(DownloadedViewHolder holder, int position) {
        // Position 0 gets the header; position 1 hands the whole list to the nested view.
        if (position == 0) { //set title
            holder.setTitle(headerText);
        } else { // set courses
            bindCourses(holder, courses);
        }
    }

    /**
     *
     * Callback interface for downloaded course actions.
     */
    public interface DownloadedCoursesListener {
        // Called when a downloaded course is selected
        void onCourseSelected(List<MediaItem> course, int position);

        // Called when a downloaded course action triggers
        void onCourseAction(List<MediaItem> course, int position);
    }
}
