/*
 * Shows one special offer as a card with score, price, image and name. Two extra cards stacked
 * below appear only when the offer is a package. A tap on the root layout passes the offer to
 * TopViewListener.
 */
package ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.SpecialOfferResult;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.talsatra.dana.utilities.FormatUtils;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

public class TopViewFragment extends Fragment implements View.OnClickListener {
    private AppCompatTextView descriptionText;
    private ScoreTextView scoreView;
    private CostView costView;
    private CardView[] cards;
    private SpecialOfferResult offer;
    private TopViewListener listener;

    public interface TopViewListener {
        void onOfferClick(SpecialOfferResult offer);
    }

    private void setOffer(SpecialOfferResult offer) {
        // A null offer becomes an empty SpecialOfferResult, so the view code can read it without
        // checks.
        this.offer = offer == null ? new SpecialOfferResult() : offer;
    }

    public static TopViewFragment newInstance(SpecialOfferResult offer) {

        TopViewFragment topViewFragment = new TopViewFragment();
        topViewFragment.setOffer(offer);
        return topViewFragment;
    }

    private void setScore(float score) {
        if (scoreView == null) return;

        // A score of zero or less hides the view with INVISIBLE, which keeps its space so the
        // layout does not shift.
        scoreView.setVisibility(score <= 0 ? View.INVISIBLE : View.VISIBLE);
        scoreView.setScoreText(FormatUtils.formatFloatValue(score));
    }

    private void setCost(long cost) {
        costView.setCostText(cost);
    }

    private void setDescription(String description) {
        descriptionText.setText(description);
    }

    private void setCardsVisible(boolean visible) {
        // GONE takes the cards out of the layout.
        for (CardView c : cards) c.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_view, container, false);
        descriptionText = view.findViewById(R.id.description_txt);
        SelectableRoundedImageView rootImage = view.findViewById(R.id.root_img_view);
        scoreView = view.findViewById(R.id.score_text_view);
        costView = view.findViewById(R.id.cost_view);
        cards = new CardView[2];
        cards[0] = view.findViewById(R.id.card_below1);
        cards[1] = view.findViewById(R.id.card_below2);

        // Null only when the fragment was created without newInstance; the views then keep their
        // layout defaults.
        if (offer != null) {
            setScore(offer.getScore());
            setCost(offer.getPrice());
            String imageUrl = offer.getImageUrl();
            // An empty or null image URL leaves the image view untouched.
            if (imageUrl != null && !imageUrl.equals(""))
                Picasso.get().load(imageUrl).into(rootImage);

            setDescription(offer.getName());
            setCardsVisible(offer.isPackage());
        }
        RelativeLayout rootView = view.findViewById(R.id.root_view);
        // Added even without an offer, so a tap then reports a null offer.
        rootView.setOnClickListener(this);


        return view;
    }

    public void setListener(TopViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Taps are ignored when no listener is set.
        if (id == R.id.root_view && listener != null) {
            listener.onOfferClick(offer);
        }
    }
}
