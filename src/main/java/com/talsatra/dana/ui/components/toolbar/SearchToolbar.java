/*
 * A search toolbar: a text field plus one action button whose icon switches between search and
 * close as the text fills or empties. Typing runs through the TextWatcher callbacks, where
 * onTextChanged swaps the icon and afterTextChanged passes the trimmed keyword to the text
 * listener. The keyboard Done action passes the same trimmed keyword to the OK listener. The
 * action button is enabled only while the close icon shows, and tapping it clears the field, so
 * the watcher restores the search icon and reports an empty keyword. The toolbar also fills an
 * autocomplete RecyclerView and relays soft keyboard visibility.
 */
package com.talsatra.dana.ui.components.toolbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import app.callback.ItemClickListener;
import app.ui.adapter2.AutoCompleteAdapter;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.search.autocomplete.AutoCompleteSearch;
import com.talsatra.dana.data.model.search.autocomplete.Item;

public class SearchToolbar extends Toolbar implements TextWatcher, View.OnClickListener {
    /**
     * Created only on Lollipop and above; on older versions it stays null and is read only behind
     * the same version check.
     */
    private AnimatedVectorDrawableCompat searchToCloseIcon;
    private AppCompatEditText searchInput;
    private AppCompatImageView actionButton;
    private View actionButtonView;
    private OnTextChangeListener textChangeListener;
    /**
     * Lets onTextChanged skip restarting the animation on every keystroke, and lets onClick clear
     * the field only while the close icon shows.
     */
    private boolean closeIconShown;
    private OnSoftKeyboardListener softKeyboardListener;
    private OnOkClickListener okClickListener;

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_search_toolbar, this);
        searchInput = findViewById(R.id.search_input);
        actionButton = findViewById(R.id.action_btn);
        actionButtonView = findViewById(R.id.action_btn_view);
        actionButtonView.setOnClickListener(this);
        // Starts disabled because the field starts empty with the search icon; only showCloseIcon
        // enables it.
        actionButtonView.setEnabled(false);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true marks Done as handled even when no OK listener is set, so the
                // default Done handling is skipped; other actions return false and keep it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (okClickListener != null) okClickListener.onOkClick(getKeyword());
                    return true;
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchToCloseIcon = AnimatedVectorDrawableCompat.create(context, R.drawable.icon_search_to_close);
        }
    }

    private void showCloseIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setImageDrawable(searchToCloseIcon);
            // The same drawable instance is reused, so the morph replays from the start each time
            // the close icon appears.
            searchToCloseIcon.start();
        } else
            actionButton.setImageResource(R.drawable.ic_close);
        closeIconShown = true;
        actionButtonView.setEnabled(true);
    }

    private void showSearchIcon() {
        actionButton.setImageResource(R.drawable.icon_search_to_close);
        actionButtonView.setEnabled(false);
        closeIconShown = false;
    }

    /**
     * The callback reads softKeyboardListener when each event fires, not when it is registered, so
     * it always reaches the listener currently stored.
     */
    private void setOpenSoftKeywordListener(Activity activity) {
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (softKeyboardListener != null)
                    softKeyboardListener.onSoftKeyboardChanged(isOpen);
            }
        });
    }

    /**
     * Each call builds a new adapter from the given results and keyword and replaces the
     * RecyclerView's layout manager and adapter; item clicks go straight to onItemClickListener
     * without passing through the toolbar.
     */
    public void setupAutoComplete(Context context, RecyclerView recyclerView, AutoCompleteSearch autoCompleteSearch, ItemClickListener<Item> onItemClickListener) {
        AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(context, autoCompleteSearch.getResults(), autoCompleteSearch.getKeyword());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(autoCompleteAdapter);
        autoCompleteAdapter.setItemClickListener(onItemClickListener);
    }


    public void setOnSoftKeyboardListener(Activity activity, OnSoftKeyboardListener softKeyboardListener) {
        // Stored before registering so the first visibility event already finds the listener.
        this.softKeyboardListener = softKeyboardListener;
        setOpenSoftKeywordListener(activity);
    }

    public void setKeyword(String keyword, boolean changeTextChange) {
        // The watcher is detached so setting the text here does not notify the listener or update the icon
        searchInput.removeTextChangedListener(this);
        searchInput.setText(keyword);
        searchInput.addTextChangedListener(this);
        // For a null or empty keyword the icon and caret stay as they were, since the detached
        // watcher never saw the change; a close icon can remain on an empty field.
        if (keyword != null && !keyword.equals("")) {
            // With changeTextChange false, setKeyword("abc", false) shows the text but leaves the
            // search icon and the disabled button.
            if (changeTextChange) showCloseIcon();
            // Puts the caret after the last character, e.g. at 3 for "abc".
            searchInput.setSelection(searchInput.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is trimmed, so "  ab " is reported as "ab" and text of only spaces is
        // reported as "".
        if (textChangeListener != null) textChangeListener.onKeywordChanged(s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Trims the same way afterTextChanged does, so both listeners see the same value.
     */
    public String getKeyword() {
        return searchInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_btn_view:
                // Clearing fires the watcher: onTextChanged sees "" and restores the search icon,
                // then afterTextChanged reports "".
                if (closeIconShown) searchInput.setText("");
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The empty check is not trimmed, so text of only spaces shows the close icon while
        // getKeyword returns "".
        if (s.toString().equals("")) {
            showSearchIcon();
        } else if (!closeIconShown) {
            showCloseIcon();
        }
    }

    public void setOnOkClickListener(OnOkClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener positionChangedListener) {
        this.textChangeListener = positionChangedListener;
    }

    public interface OnTextChangeListener {
        void onKeywordChanged(String keyword);
    }

    public interface OnSoftKeyboardListener {
        void onSoftKeyboardChanged(boolean isOpen);
    }

    public interface OnOkClickListener {
        void onOkClick(String keyword);
    }
}
