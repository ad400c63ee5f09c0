/*
 * Compound input field that inflates a layout holding an edit text, a floating hint label, an
 * underline, an error text and an icon, then styles them from XML attributes. init reads the
 * attributes, finds the child views, registers this class as their text, focus and click listener,
 * and then pushes the stored values through the public setters. Typing drives the rest: each text
 * change is forwarded to an optional listener, ends any error state, raises or lowers the label
 * and shows or hides the icon. setError and refreshState flip the errorState and defaultState
 * flags, which onFocusChange and updateState read before recoloring the line.
 */
package com.talsatra.dana.ui.components.edittext;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;

import app.res.attrs.Styleable;

public class MaterialRegular extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher
{
    private AppCompatEditText editText;
    private AppCompatImageView iconView;
    private AppCompatTextView errorText;
    private AppCompatTextView hintText;
    private View lineView;
    private IconClickListener iconClickListener;
    private TextChangedListener textChangedListener;

    /**
     * Colors resolved from attributes or setters; hintColor and floatingLabelColor are the two
     * ends of the label color fade, and textColor also serves as the unfocused line color.
     */
    private int underlineColor,
            errorColor,
            floatingLabelColor,
            hintColor,
            textColor,
            iconTintColor,
            iconResId;
    /**
     * Holds InputType flags after the attribute enum has been mapped, not the raw attribute value.
     */
    private int inputType;
    /**
     * One of VISIBLE, INVISIBLE or GONE; only VISIBLE lets typing show and hide the icon in
     * onTextChanged.
     */
    private int iconVisibility;
    /**
     * Pixel size from the attribute; 0 means unset and leaves the layout's own text size.
     */
    private int textSize;

    private String hint;

    /**
     * Tracks whether the label sits raised, so the up and down animations each run once per
     * transition instead of on every keystroke.
     */
    private boolean labelRaised = false;
    /**
     * Edit text padding as left, top, right, bottom; the icon code restores these values and only
     * ever replaces the left side.
     */
    private int[] originalPadding;

    public MaterialRegular(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_material_input, this, true);
        // Attributes are read against the theme with no default style; the TypedArray is recycled
        // only after every value has been read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Styleable.MaterialRegular, 0, 0);
        hint = ta.getString(R.styleable.MaterialRegular_inputHint);

        // Maps the attribute enum to flags: 1 is phone, 2 (the default) plain text, 3 email
        // address text, and any other value a text password.
        int iType = ta.getInt(R.styleable.MaterialRegular_inputType, 2);
        switch (iType)
        {
            case 1:
                iType = InputType.TYPE_CLASS_PHONE;
                break;
            case 2:
                iType = InputType.TYPE_CLASS_TEXT;
                break;
            case 3:
                iType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            default:
                iType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
        }
        inputType = iType;

        textColor = ta.getColor(R.styleable.MaterialRegular_inputTextColor, ContextCompat.getColor(context, R.color.colorTextDefault));
        errorColor = ta.getColor(R.styleable.MaterialRegular_inputErrorColor, ContextCompat.getColor(context, R.color.colorInputError));
        floatingLabelColor = ta.getColor(R.styleable.MaterialRegular_inputFloatingLabelColor, ContextCompat.getColor(context, R.color.colorPrimary));
        hintColor = ta.getColor(R.styleable.MaterialRegular_inputHintColor, ContextCompat.getColor(context, R.color.colorText));
        underlineColor = ta.getColor(R.styleable.MaterialRegular_inputUnderlineColor, ContextCompat.getColor(context, R.color.colorPrimary));

        // 0 means no icon was given, and the icon setup near the end of init is then skipped.
        iconResId = ta.getResourceId(R.styleable.MaterialRegular_inputIcon, 0);
        iconTintColor = ta.getColor(R.styleable.MaterialRegular_inputIconTint, ContextCompat.getColor(context, R.color.colorInputDrawableTint));
        // Maps 0 to VISIBLE, 1 (the default) to INVISIBLE and any other value to GONE.
        int vis = ta.getInt(R.styleable.MaterialRegular_inputIconVisibility, 1);
        switch (vis)
        {
            case 0:
                vis = View.VISIBLE;
                break;
            case 1:
                vis = View.INVISIBLE;
                break;
            default:
                vis = View.GONE;
                break;
        }
        iconVisibility = vis;

        textSize = ta.getDimensionPixelSize(R.styleable.MaterialRegular_inputTextSize, 0);

        ta.recycle();

        editText = findViewById(R.id.input_edt);
        errorText = findViewById(R.id.error_txt);
        hintText = findViewById(R.id.hint_txt);
        lineView = findViewById(R.id.line);
        iconView = findViewById(R.id.icon_img);
        // Listeners are attached before the setters below run, so the setText call at the end of
        // init already passes through onTextChanged.
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        iconView.setOnClickListener(this);

        // Captured right after inflation, before any icon offset, so it holds the layout's own
        // padding.
        originalPadding = new int[]{editText.getPaddingLeft(),
                editText.getPaddingTop(),
                editText.getPaddingRight(),
                editText.getPaddingBottom()};

        // fix configurations
        applyTextSize();
        // updateState sets defaultState to true here, so refreshState does nothing until setError
        // clears that flag.
        updateState();
        // resetHint hides the label, but setHint further down shows it again with the attribute
        // text.
        resetHint();
        clearError();

        // set default values
        setHint(hint);
        setInputType(inputType);
        setTextColor(textColor);
        setErrorColor(errorColor);
        setUnderLineColor(underlineColor);
        // Clearing the text fires onTextChanged with count 0 and an empty string; animateLabelDown
        // then returns at once because the label was never raised.
        setText("");

        if (iconResId != 0) {
            setIconSource(iconResId);
            setVectorIconTintColor(iconTintColor);
        }
        // Runs after setUnderLineColor, so the line starts in the text color and switches to
        // underlineColor only when the edit text gains focus.
        setLineBackground(textColor);
        invalidate();
        requestLayout();
    }

    private void resetHint() {
        hintText.setText("");
        hintText.setVisibility(View.INVISIBLE);
    }

    private void clearError() {
        errorText.setText("");
    }

    private void applyTextSize() {
        if (textSize > 0) {
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Left padding that leaves room for the icon: 56 dp in pixels, rounded to nearest; at density
     * 2.0 that is 56*2+0.5 = 112.5, cast to 112.
     */
    private int getPadding() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (56 * metrics.density + 0.5f);
    }

    private boolean errorState;
    private boolean defaultState;
    /**
     * Drops the error look on the first edit after setError: default line color, hidden error
     * text, and a label colored by whether the field is empty. The defaultState guard turns later
     * calls into no-ops until the next error.
     */
    private void updateState() {
        if (!defaultState) {
            lineView.setBackgroundResource(R.color.colorEditTextDefault);
            errorText.setVisibility(View.INVISIBLE);
            if (editText.getText() != null)
                hintText.setTextColor(editText.getText().toString().equals("") ?
                        hintColor :
                        floatingLabelColor);

            defaultState = true;
            errorState = false;
        }
    }

    /**
     * Holds the last value passed to setEnable and starts false whatever the edit text's own
     * enabled state is.
     */
    private boolean enabled;
    private void setLineBackground(int color) {
        lineView.setBackgroundColor(color);
    }


    /**
     * Showing sets the icon visible, scales it to full size over 150 ms and moves the text right
     * by getPadding. Hiding only scales it to zero, leaving it VISIBLE, and restores the original
     * left padding.
     */
    private void setTemporaryVisibility(boolean show) {
        if (show) {
            iconView.setVisibility(VISIBLE);
            iconView.animate().scaleY(1).scaleX(1).setDuration(150).start();
            editText.setPadding(getPadding(),
                    originalPadding[1],
                    originalPadding[2],
                    originalPadding[3]);
        } else {
            iconView.animate().scaleX(0).scaleY(0).setDuration(150).start();
            editText.setPadding(originalPadding[0],
                    originalPadding[1],
                    originalPadding[2],
                    originalPadding[3]);
        }
    }

    /**
     * Plays the raise animation and fades the label color from hintColor to floatingLabelColor
     * over 300 ms; labelRaised stops repeated inserts from restarting it.
     */
    private void animateLabelUp() {
        if (labelRaised)
            return;

        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.material_input_anim);
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(300);
        hintText.startAnimation(a);

        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), hintColor, floatingLabelColor);
        colorAnim.setDuration(300);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                hintText.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnim.start();
        labelRaised = true;
    }

    /**
     * Mirror of animateLabelUp, fading back from floatingLabelColor to hintColor, and run only
     * while the label is raised.
     */
    private void animateLabelDown() {
        if (!labelRaised)
            return;

        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.material_input_move_down);
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(300);
        hintText.startAnimation(a);

        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), floatingLabelColor, hintColor);
        colorAnim.setDuration(300);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                hintText.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnim.start();
        labelRaised = false;
    }

    public void setEnable(boolean value) {
        enabled = value;
        editText.setEnabled(value);
    }

    public boolean getEnable() {
        return enabled;
    }


    public interface IconClickListener {
        void onIconClick();
    }

    public interface TextChangedListener {
        /**
         * Receives the same arguments as TextWatcher.onTextChanged and is called before this view
         * updates its own state.
         */
        void onTextChanged2(CharSequence s, int start, int before, int count);
    }

    /**
     * While errorState is set the line keeps its error color; otherwise it takes underlineColor
     * with focus and textColor without.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // ignore state change while error state
        if (errorState)
            return;

        setLineBackground(hasFocus ? underlineColor : textColor);
    }

    @Override
    public void onClick(View v) {
        // Forwards only clicks on the icon, and only when a listener has been set.
        if (v.getId() == R.id.icon_img && iconClickListener != null)
            iconClickListener.onIconClick();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textChangedListener != null)
            textChangedListener.onTextChanged2(s, start, before, count);

        // Runs on every edit, so a message from setError lasts only until the next text change.
        updateState();

        // count is the number of characters just inserted, so any insertion raises the label.
        // Lowering needs count 0 and an empty field: deleting one character of "ab" gives count 0
        // with "a" left, and nothing moves.
        if (count > 0)
            animateLabelUp();
        else if (count == 0 && s.toString().equals(""))
            animateLabelDown();

        // The icon follows the text only when its stored visibility is VISIBLE; icons configured
        // INVISIBLE or GONE are left alone.
        if (iconVisibility == View.VISIBLE) {
            if (count > 0)
                setTemporaryVisibility(true);
            else if (count == 0 && s.toString().equals(""))
                setTemporaryVisibility(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Provides an interface for detecting icon click
     * events from outside the class.
     *
     * @param iconClickListener Interface used to set callbacks
     *                          when clicking the icon.
     */
    public void setOnIconClickListener(IconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    /**
     * Provides an interface for detecting text changed
     * events from outside the class.
     *
     * @param watcher Interface used to set callbacks
     *                when editText text changes.
     */
    public void setOnTextChangedListener(TextChangedListener watcher) {
        this.textChangedListener = watcher;
    }

    /**
     * Shows the error message and switches the line and the
     * floating label of the material view to the error color
     *
     * @param message Error text will have this message
     */
    public void setError(String message) {
        // Sets errorState so that focus changes stop recoloring the line, and clears defaultState
        // so that the next edit or refreshState restores the normal look.
        lineView.setBackgroundResource(R.color.colorInputError);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        hintText.setTextColor(ContextCompat.getColor(getContext(),
                R.color.colorInputError));
        errorState = true;
        defaultState = false;
    }

    /**
     * It will turn back the state to normal state
     */
    public void refreshState() {
        // Same steps as updateState, callable from outside to drop the error look without waiting
        // for a text change.
        if (!defaultState) {
            lineView.setBackgroundResource(R.color.colorEditTextDefault);
            errorText.setVisibility(View.INVISIBLE);
            if (editText.getText() != null)
                hintText.setTextColor(editText.getText().toString().equals("") ?
                        hintColor :
                        floatingLabelColor);

            defaultState = true;
            errorState = false;
        }
    }

    /**
     * Change text color of material view
     *
     * @param color Desired text color
     */
    public void setTextColor(int color) {
        textColor = color;
        editText.setTextColor(color);
    }

    /**
     * Change error text color
     *
     * @param color Desired error text color
     */
    public void setErrorColor(int color) {
        errorColor = color;
        errorText.setTextColor(errorColor);
    }

    /**
     * Change floating label color
     *
     * @param color Desired floating label color
     */
    public void setFloatingLabelTextColor(int color) {
        // Only stores the color; it shows at the next label fade or state reset, not on the label
        // as it is now.
        floatingLabelColor = color;
    }

    /**
     * Change underline color of the view.
     *
     * @param color Desired underline color of view
     */
    public void setUnderLineColor(int color) {
        underlineColor = color;
        // Paints the line at once, even without focus; later focus changes switch between this
        // color and textColor.
        setLineBackground(color);
    }

    /**
     * Change hint text of the hint
     *
     * @param hint Hint of the view
     */
    public void setHint(String hint) {
        this.hint = hint;
        // Also makes the label visible again, undoing resetHint.
        hintText.setText(hint);
        hintText.setVisibility(VISIBLE);
    }

    /**
     * Change input type of this edit text.
     * For example:
     * InputType.TYPE_CLASS_NUMBER
     *
     * @param type Desired input type of this edit text.
     */
    public void setInputType(int type) {
        inputType = type;
        editText.setInputType(type);
    }

    /**
     * The one-argument setTextSize applies the value in scaled pixels to both the label and the
     * edit text, replacing any pixel size set from the attribute.
     */
    public void setTextSize(float resizeFactor) {
        hintText.setTextSize(resizeFactor);
        editText.setTextSize(resizeFactor);
    }

    /**
     * Change drawable icon source.
     *
     * @param iconSrcResId Resource id of this icon.
     */
    public void setIconSource(int iconSrcResId) {
        iconResId = iconSrcResId;
        iconView.setImageResource(iconResId);
    }

    /**
     * Change tint color of icon using SRC_IN mode.
     *
     * @param color Desired tint color of icon.
     */
    public void setVectorIconTintColor(int color) {
        // SRC_IN replaces the icon's colors with the tint and keeps only its alpha shape.
        iconTintColor = color;
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Change tint color of icon using MULTIPLY mode.
     *
     * @param color Desired tint color of a flat icon.
     */
    public void setIconTintColor(int color) {
        // MULTIPLY multiplies each pixel by the tint, so the icon's own light and dark areas stay
        // visible.
        iconTintColor = color;
        iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Change visibility of icon in material view and
     * adjust the left padding of the text accordingly.
     *
     * @param visibility Visibility of the icon in the view.
     */
    public void setIconVisibility(int visibility) {
        // Unlike setTemporaryVisibility, this sets the view's visibility directly. Storing VISIBLE
        // also lets the icon follow typing in onTextChanged.
        iconVisibility = visibility;
        iconView.setVisibility(visibility);
        editText.setPadding(visibility == VISIBLE ? getPadding() : originalPadding[0],
                originalPadding[1],
                originalPadding[2],
                originalPadding[3]);
    }

    /**
     * Sets the selection.
     *
     * @param index Index of the selection.
     */
    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }

    /**
     * Sets text into the material view.
     *
     * @param title Text that should be placed in the view.
     */
    public void setText(String title) {
        // Passes through the text watcher, so the label and icon react just as they do to typing.
        editText.setText(title);
    }

    /**
     * Returns text as string
     *
     * @return String from editText
     */
    public String getText() {
        // The result is trimmed, so leading and trailing spaces are dropped, and it is "" when the
        // edit text has no Editable.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }
}
