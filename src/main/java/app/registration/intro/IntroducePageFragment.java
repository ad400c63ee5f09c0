/*
 * Shows one introduction page: a title and an image that is resized to a square half the screen
 * width. newInstance stores both values in the fragment arguments, and onCreateView reads them
 * back, finds the views, fills them in and sizes the image.
 */
package app.registration.intro;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;

import ui.home.BaseFragment;

public class IntroducePageFragment extends BaseFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_IMAGE_RES = "imageRes";

    // layouts & views
    private AppCompatImageView image;
    private AppCompatTextView title;

    // main data
    private String titleText;
    private int imageRes;

    public IntroducePageFragment() {
    }

    /**
     * Title and image are kept in the fragment arguments and applied in onCreateView, once the
     * views exist.
     */
    public static IntroducePageFragment newInstance(int imgRes, String title) {
        // The fields set here are lost if the system recreates the fragment, so onCreateView reads
        // the same values again from the arguments.
        IntroducePageFragment ret = new IntroducePageFragment();
        ret.setTitleText(title);
        ret.setImageRes(imgRes);
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_IMAGE_RES, imgRes);
        ret.setArguments(args);
        return ret;
    }

    private void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Needs the views found in onCreateView first, or title and image are null.
     */
    private void updateContent() {
        title.setText(titleText);
        image.setImageResource(imageRes);
    }

    private void adjustImageSize() {
        DisplayMetrics dm = getDisplayMetrics(context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // On a 1080 px wide screen the image becomes 540 by 540; the cast requires the image's
        // parent in the layout to be a RelativeLayout.
        params.width = params.height = dm.widthPixels / 2;
        image.setLayoutParams(params);
    }

    private void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_introduce_pager, container, false);

        image = v.findViewById(R.id.introduce_img);
        title = v.findViewById(R.id.introduce_title);

        // With no arguments, the fields keep the values given to the setters.
        Bundle args = getArguments();
        if (args != null) {
            setTitleText(args.getString(ARG_TITLE));
            setImageRes(args.getInt(ARG_IMAGE_RES));
        }

        updateContent();
        adjustImageSize();

        return v;
    }
}
