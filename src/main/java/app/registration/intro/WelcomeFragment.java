/*
 * Shows a pager of four introduction pages and forwards taps on the close, enter and sign-up
 * buttons to listeners that the host sets. onCreateView wires all three buttons to onClick, sizes
 * the pager to the screen, and then builds the pages from two resource arrays: one of images, one
 * of titles. onClick matches the tapped view's id and calls the matching listener, if any is set.
 */
package app.registration.intro;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.talsatra.dana.R;

import app.ui.adapter.TabsPagerAdapter;
import ui.home.BaseFragment;

/**
 * Registration introduction pager with close, enter and sign-up buttons.
 */
public class WelcomeFragment extends BaseFragment implements View.OnClickListener {

    public interface GoHomeListener {
        void goHome();
    }

    public interface ShowLoginListener {
        void onShowLogin();
    }

    public interface ShowSignUpListener {
        void onShowSignUp();
    }

    /**
     * The listeners are optional; a tap made before its setter is called does nothing.
     */
    private GoHomeListener closeListener;
    private ShowLoginListener enterListener;
    private ShowSignUpListener signUpListener;
    // layouts & views
    private ViewPager pager;

    public WelcomeFragment() {
    }

    public void setGoHomeListener(GoHomeListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setShowLoginListener(ShowLoginListener enterListener) {
        this.enterListener = enterListener;
    }

    public void setShowSignUpListener(ShowSignUpListener signUpListener) {
        this.signUpListener = signUpListener;
    }

    /**
     * Builds exactly four pages, so both resource arrays need at least four entries: a shorter
     * title array throws, and a missing image entry gives resource id 0.
     */
    private void setupAdapter() {
        // retrieve titles & images resId's
        TypedArray arrImages = getResources().obtainTypedArray(R.array.registrationImgArray);
        String arr[] = context.getResources().getStringArray(R.array.registrationTitleArray);

        // initialize fragments
        IntroducePageFragment fragments[] = new IntroducePageFragment[4];
        for (int i = 0; i < 4; i++)
            fragments[i] = IntroducePageFragment.newInstance(arrImages.getResourceId(i, 0), arr[i]);

        // create and set adapter
        arrImages.recycle(); // release the TypedArray once the resource ids are read
        // The child fragment manager is used because the pages are nested inside this fragment.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
    }

    private void adjustPagerHeight() {
        DisplayMetrics dm = getDisplayMetrics(context);
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        pagerParams.width = dm.widthPixels;
        // The pager spans the screen width and is 1.2 times as tall, for example 1080 by 1296 px;
        // the cast requires a RelativeLayout parent.
        pagerParams.height = (int) (dm.widthPixels * 1.2);
        pager.setLayoutParams(pagerParams);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the three buttons is ignored.
        switch (v.getId()) {
            case R.id.close_btn:
                if (closeListener != null)
                    closeListener.goHome();
                break;

            case R.id.enter_btn:
                if (enterListener != null)
                    enterListener.onShowLogin();
                break;

            case R.id.sign_up_btn:
                if (signUpListener != null)
                    signUpListener.onShowSignUp();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration_introduce, container, false);

        pager = v.findViewById(R.id.introduce_view_pager);
        AppCompatImageView closeBtn = v.findViewById(R.id.close_btn);

        closeBtn.setOnClickListener(this);
        v.findViewById(R.id.enter_btn).setOnClickListener(this);
        v.findViewById(R.id.sign_up_btn).setOnClickListener(this);

        // Both calls use pager, so they must follow the findViewById above.
        adjustPagerHeight();
        setupAdapter();

        return v;
    }
}
