/*
 * Lists the media items downloaded for one period and lets the user open or delete them. onCreate
 * takes the period id from the intent, using 0 when it is absent, and calls loadDownloadedItems.
 * That method queries the local database through ContentTasks for the stored number and the
 * period, and the result either fills the RecyclerView or shows the empty image. The adapter
 * reports taps through two listener methods: onCourseAction opens the item's file, and
 * onCourseSelected asks for confirmation before deleting. Each successful delete reloads the whole
 * list from the database.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.database.repository.ContentTasks;
import com.talsatra.dana.data.model.video.ContentResult;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;
import com.talsatra.dana.utilities.AppUtils;
import com.talsatra.dana.utilities.FileUtils;

import app.ui.adapter.DownloadedCoursesAdapter;
import ui.dialog.ConfirmDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DownloadedActivity extends BaseActivity implements DownloadedCoursesAdapter.DownloadedCoursesListener, HideableToolbar.OnHideableBackClickListener
{

    private int                  periodId;

    private RecyclerView         recyclerView;
    private List<MediaItem> downloadedItems;

    private AppCompatImageView   emptyImage;

    private void deleteDownloadedItem(List<MediaItem> downloadedItems, int index)
    {
        MediaItem contentItem = downloadedItems.get(index);
        // Deletes the database row first and removes the subtitle file only when that succeeds. A
        // failed delete leaves both in place and shows the returned message.
        new ContentTasks().deleteContent(AppDatabase.getInstance(DownloadedActivity.this), getStoredNumber(), contentItem.getContentId(), result ->
        {
            if (result.isSuccessful())
            {
                FileUtils.deleteSubtitleFile(DownloadedActivity.this, contentItem);
                // The reload shows the empty state once the last item is gone.
                loadDownloadedItems();
            } else
                showToast(result.getMessage());
        });
    }

    private void loadDownloadedItems()
    {
        new ContentTasks().loadContentsRange(AppDatabase.getInstance(DownloadedActivity.this), getStoredNumber(), periodId, result ->
        {
            if (result.isSuccessful())
            {
                // A null result and an empty result are handled alike.
                if (result.getItems() == null || result.getItems().size() == 0)
                {
                    showToast("محتوای دانلود شده ای برای این دوره یافت نشد");
                    showEmptyState(true);
                } else
                {
                    downloadedItems = result.getItems();
                    // The first item's title is passed as the single title for the whole list.
                    setupList(recyclerView, result.getItems().get(0).getTitle());
                    showEmptyState(false);
                }
            } else
            {
                showEmptyState(true);
                showToast(result.getMessage());
            }
        });
    }

    private void openDownloadedItem(String filePath, MediaItem item)
    {
        // When external storage is not writable, nothing happens and no message is shown.
        if (FileUtils.isExternalStorageWritable())
        {
            if (!FileUtils.existsInAppFiles(filePath, this))
            {
                showToast(getString(R.string.removed_file));
                return;
            }

            // Type 1 is played as video; types 3 and 5 are opened by another app
            if (item.getCourseId() == 1)
            {
                List<ContentResult> contentResultsList = new ArrayList<>();
                contentResultsList.add(new ContentResult(item.getName(), FileUtils.getAppFilePath(filePath, this), false, true, item.getStatus(), 100, item.getProgress(), item.getType(), 1, true));
                // Wraps the one item as a JSON list of ContentResult, the form VideoActivity is
                // started with, along with the item's category and a flag.
                startActivityWithObjectIndexAndFlag(VideoActivity.class, new Gson().toJson(contentResultsList, new TypeToken<List<ContentResult>>()
                {
                }.getType()), item.getCategory(), true);
            } else if (item.getCourseId() == 3 || item.getCourseId() == 5)
            {
                // Takes the extension from the last dot; if there is no dot, no extension is added.
                int startPosition = item.getMimeType().lastIndexOf(".");
                String extension = startPosition < 0 ? "" : item.getMimeType().substring(startPosition);
                // For example, a mime type string "doc.pdf" gives ".pdf", so getMimeType sees
                // filePath + ".pdf". Course ids other than 1, 3 and 5 do nothing, and a null
                // intent from createOpenFileIntent is ignored.
                Intent intent = FileUtils.createOpenFileIntent(filePath, FileUtils.getMimeType(filePath + extension), this);
                if (intent != null)
                {
                    startActivity(intent);
                }
            }
        }
    }

    private void setupList(RecyclerView recyclerView, String title)
    {
        DownloadedCoursesAdapter adapter = new DownloadedCoursesAdapter(this, downloadedItems, title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);
    }

    private void showEmptyState(boolean state)
    {
        recyclerView.setVisibility(state ? View.GONE : View.VISIBLE);
        emptyImage.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackButtonClick()
    {
        onBackPressed();
    }

    @Override
    public void onCourseSelected(List<MediaItem> downloadedItems, int index)
    {
        ConfirmDialog confirmDialog = new ConfirmDialog(DownloadedActivity.this, getString(R.string.txt_btn_approve), getString(R.string.txt_btn_cancel),
                getString(R.string.txt_delete));
        // A dialog cannot be shown on a finishing activity, so showing is skipped then; the
        // confirm listener is still set.
        if (!isFinishing())
            confirmDialog.show();
        confirmDialog.setOnConfirmListener(() -> deleteDownloadedItem(downloadedItems, index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);

        HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);

        recyclerView = findViewById(R.id.download_recycler);
        emptyImage = findViewById(R.id.empty_image);

        Integer intentPeriodId = getIntentObject(Integer.class);

        // Falls back to period 0 when the intent holds no Integer.
        periodId = intentPeriodId == null ? 0 : intentPeriodId;

        loadDownloadedItems();
    }

    @Override
    public void onCourseAction(List<MediaItem> downloadedItems, int index)
    {
        MediaItem item = downloadedItems.get(index);
        // The path is rebuilt from the item's type, course id, duration and progress, so it finds
        // the file only if the file was saved under the name built from those same values.
        String title = AppUtils.buildContentFileName(item.getType(), item.getCourseId(), item.getDuration(), item.getProgress());
        openDownloadedItem(AppUtils.getContentDirectory() + title, item);
    }
}
