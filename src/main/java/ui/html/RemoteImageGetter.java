/*
 * Supplies images to Html.fromHtml by returning an empty placeholder drawable at once and
 * downloading the real image over HTTP in an AsyncTask. When the download finishes, the
 * placeholder takes the image's size and content, and the host view is refreshed so the text is
 * laid out around it. Each image source starts its own task.
 */
package ui.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RemoteImageGetter implements Html.ImageGetter
{

    View hostView;

    public RemoteImageGetter(View hostView, Context context)
    {
        this.hostView = hostView;
    }

    @Override
    public Drawable getDrawable(String source)
    {
        // The placeholder starts with empty bounds, so it occupies no space until onPostExecute
        // sets them.
        LazyDrawable d = new LazyDrawable();
        new ImageDownloadTask(d).execute(source);
        return d;
    }

    /**
     * Delegates drawing to content, so the drawable object handed to the text stays the same while
     * its image arrives later.
     */
    public class LazyDrawable extends BitmapDrawable {

        protected Drawable content;

        @Override
        public void draw(Canvas canvas)
        {
            if (content != null) // null until the image has been loaded
                content.draw(canvas);
        }
    }

    public class ImageDownloadTask extends AsyncTask<String, Void, Drawable>
    {


		LazyDrawable target;

        public ImageDownloadTask(LazyDrawable target)
        {
            this.target = target;
        }
        private InputStream openStream(final String source) throws IOException
        {
            return new DefaultHttpClient().execute(new HttpGet(source)).getEntity().getContent();
        }

        @Override
        protected Drawable doInBackground(String... sources)
        {
            return loadDrawable(sources[0]);
        }

        public Drawable loadDrawable(final String sources) {
            try {
                // Any failure, whether network, decoding or a null drawable, yields null, which
                // onPostExecute ignores, leaving the placeholder blank.
                Drawable d = Drawable.createFromStream(openStream(sources), "src");
                d.setBounds(0, 0, d.getIntrinsicWidth() + 0, d.getIntrinsicHeight() + 0);
                return d;
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(Drawable result)
        {
            if (result == null)
                return;
            target.setBounds(0, 0, 0 + result.getIntrinsicWidth(),  result.getIntrinsicHeight());
            target.content = result;
            // Runs on the main thread, so the host view can be laid out again and invalidated here
            // to draw the loaded image.
            if (hostView instanceof TextView) {
                TextView textView = (TextView) hostView;
                // Reassigning the current text makes the TextView measure the image span again
                // with the new bounds; invalidate alone would only repaint.
                textView.setText(textView.getText());
            }
            hostView.invalidate();
        }
    };
}
