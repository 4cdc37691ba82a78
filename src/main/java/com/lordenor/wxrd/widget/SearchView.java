/*
 * A search bar inflated from a layout, holding a hint icon, an edit field, a delete button and a
 * submit button, which ButterKnife binds into the fields. Text changes pass through a 400 ms
 * debounce before they update whether submit is enabled, the delete icon and the listener's
 * onTextChange. The submit button and the keyboard's search action both call onSearch, and delete
 * clears the text and calls OnClearListener. Focus changes post runnables that show or hide the
 * soft keyboard and set the container background's state. The constructor must inflate and bind
 * before any attribute setter runs, and it must set the icon filter before the icons it tints.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * 新版搜索框
 */
public class SearchView extends LinearLayout {

    /**
     * ButterKnife.bind fills these package-level fields from the inflated layout.
     */
    View mContainer;
    ImageView mHintIcon;
    EditText mEditor;
    ImageView mDeleteIcon;
    TextView mSubmitBtn;

    private OnSearchListener searchListener;
    private OnClearListener clearListener;

    /**
     * deleteHintIconRes stays -1 unless a hint icon is given. In that case the delete button is
     * hidden while the text is empty.
     */
    private int iconFilterColor, deleteHintIconRes = -1, deleteIconRes;

    private String text;
    /**
     * When true, an empty query can still be submitted.
     */
    private boolean hotSearchEnabled;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // In the layout editor the constructor returns before inflating, so every view field stays
        // null.
        if (isInEditMode()) return;

        initViews(context);

        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.SearchView);

        // The icon filter is set first because setHintIcon and setDeleteIcon tint with it. White
        // with MULTIPLY leaves the icon colours as they are.
        setIconFilter(ta.getColor(24, 0xFFFFFFFF));
        setHintIconShow(ta.getBoolean(22, true));
        setSupportHotSearch(ta.getBoolean(26, false));
        setHintIcon(ta.getResourceId(21, R.drawable.dy_search_icon));
        setHintText(ta.getString(23));
        setHintColor(ta.getColor(20, 0xFF888888));
        setTextColor(ta.getColor(27, 0xFF000000));
        setTextSize(ta.getDimensionPixelSize(28, UnitUtils.sp2px(context, 14)));
        // The delete icon is set before the delete hint icon, so when a hint icon is given the
        // button first shows the hint image. deleteIconRes is kept for when text is present.
        setDeleteIcon(ta.getResourceId(18, R.drawable.clear_icon));
        setDeleteBackground(ta.getResourceId(16, R.drawable.titlebar_textselector));
        setDeleteHintIcon(ta.getResourceId(17, -1));
        // Only the container's left padding is set, and the other three sides are set to 0.
        setEditPadding((int) ta.getDimension(19,UnitUtils.dip2px(context, 15)));
        setSubmitShow(ta.getBoolean(25, true));

        ta.recycle();
    }

    private void setHintIconShow(boolean show) {
        mHintIcon.setVisibility(show ? VISIBLE : GONE);
    }

    private void setSupportHotSearch(boolean supportHotSearch) {
        this.hotSearchEnabled = supportHotSearch;
    }

    public EditText getmEditor() {
        return mEditor;
    }

    /**
     * 设置编辑框是否可获取焦点
     *
     * @param isAvailable
     */
    public void setEditTextFocus(boolean isAvailable) {
        // Passing false stops the editor from taking focus at all. Clicking the editor calls this
        // method with true.
        mEditor.setCursorVisible(isAvailable);
        mEditor.setFocusable(isAvailable);
        mEditor.setFocusableInTouchMode(isAvailable);
        if (isAvailable) {
            mEditor.requestFocus();
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_view_layout, this, true);

        // Binding must come after inflation because it looks up the inflated children by id.
        ButterKnife.bind(this);

        mEditor.addTextChangedListener(new SimpleTextWatcher() {

            // One stream for all keystrokes, so only the text that stays 400 ms is handled.
            private final PublishSubject<String> texts = PublishSubject.create();

            {
                // debounce emits only after 400 ms with no new text, and emits on a background
                // scheduler. observeOn moves the result to the main thread before the views are
                // changed.
                texts.debounce(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                text -> onDebouncedText(text),
                                throwable -> logError(throwable)
                        );
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.onNext(mEditor.getText().toString());
            }

            private void onDebouncedText(String text) throws Exception {
                boolean isEmpty = TextUtils.isEmpty(text);
                // Submit is enabled when hot search is on or the text is not empty.
                mSubmitBtn.setEnabled(hotSearchEnabled || !isEmpty);
                // With no hint icon, the delete button shows only when there is text. With a hint
                // icon it is always shown, and its image switches between the hint icon and the
                // delete icon.
                if (-1 == deleteHintIconRes) {
                    mDeleteIcon.setVisibility(isEmpty ? GONE : VISIBLE);
                } else {
                    mDeleteIcon.setVisibility(VISIBLE);
                    int resId = isEmpty ? deleteHintIconRes : deleteIconRes;
                    mDeleteIcon.setImageResource(resId);
                }
                if (null != searchListener) {
                    // Fast typing of "abc" gives a single onTextChange("abc") call once 400 ms
                    // pass with no further input.
                    searchListener.onTextChange(text);
                }
            }

            private void logError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        mSubmitBtn.setOnClickListener(v -> onSubmitClick(v));
        mDeleteIcon.setOnClickListener(v -> onDeleteClick(v));
        mEditor.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        mEditor.setOnClickListener(v -> onEditorClick(v));
        mEditor.setOnFocusChangeListener((v, hasFocus) -> onEditorFocusChange(v, hasFocus));
    }

    /**
     * If no search listener is set, a tap does nothing, not even the shake.
     */
    private void onSubmitClick(View v) {
        if (null != searchListener) {
            Editable content = mEditor.getText();
            if (!hotSearchEnabled && TextUtils.isEmpty(content)) {
                // An empty query with hot search off shakes the editor and does not search.
                AnimationUtils.shakeView(getContext(), mEditor);
            } else {
                searchListener.onSearch(content);
            }
        }
    }

    private void onDeleteClick(View v) {
        // Clearing the text also goes through the watcher, so onTextChange receives "" about 400
        // ms after onClear runs.
        mEditor.setText(null);
        if (null != clearListener) {
            clearListener.onClear();
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId && null != searchListener) {
            searchListener.onSearch(mEditor.getText());
        }
        // Returning false lets the editor's default handling of the action still run.
        return false;
    }

    private void onEditorClick(View v) {
        setEditTextFocus(true);
    }

    private void onEditorFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scheduleFocusUpdate();
            // Gaining focus updates the background and shows the keyboard, and losing focus hides
            // the keyboard. Both run through post.
            post(showImeRunnable);
        } else {
            post(hideImeRunnable);
        }
    }

    public void setHintIcon(int resId) {
        mHintIcon.setImageResource(resId);
        // The tint uses the current icon filter colour, so calling setIconFilter later does not
        // retint this icon.
        mHintIcon.getDrawable().setColorFilter(iconFilterColor, PorterDuff.Mode.MULTIPLY);
    }

    public void setHintText(String hint) {
        mEditor.setHint(hint);
    }

    public void setHintText(int hint) {
        mEditor.setHint(hint);
    }

    public void setEditText(String text){
        mEditor.setText(text);
        if(!TextUtils.isEmpty(text)){
            // Moves the cursor to the end of the new text.
            mEditor.setSelection(text.length());
        }
    }

    public void setHintColor(int color) {
        mEditor.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        mEditor.setTextColor(color);
    }

    public void setTextSize(float size) {
        // The size is in pixels, matching the getDimensionPixelSize value passed by the
        // constructor.
        mEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setEditPadding(int padding) {
        mContainer.setPadding(padding, 0, 0, 0);
    }

    public void setDeleteBackground(int resId) {
        mDeleteIcon.setBackgroundResource(resId);
    }

    public void setDeleteIcon(int resId) {
        // The watcher switches back to this resource when the text becomes non-empty.
        deleteIconRes = resId;
        mDeleteIcon.setImageResource(resId);
        mDeleteIcon.getDrawable().setColorFilter(iconFilterColor, PorterDuff.Mode.MULTIPLY);
    }

    private void setDeleteHintIcon(int resId) {
        // An argument of -1 only hides the button and leaves any hint icon set earlier in place.
        if (-1 != resId) {
            deleteHintIconRes = resId;
            mDeleteIcon.setImageResource(deleteHintIconRes);
            mDeleteIcon.setVisibility(VISIBLE);
        } else {
            mDeleteIcon.setVisibility(GONE);
        }
    }

    public void setSubmitShow(boolean show) {
        synchronized (SearchView.class) {
            mSubmitBtn.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Affects only icons set after this call.
     */
    public void setIconFilter(int color) {
        iconFilterColor = color;
    }

    public String getText() {
        return mEditor.getText().toString();
    }

    public void requestFocusAndShowIme() {
        post(showImeRunnable);
    }

    private void hideIme() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            setImeVisibility(false);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Posting lets the current focus change finish before updateBackgroundState reads the
        // editor's focus.
        scheduleFocusUpdate();
    }

    private void scheduleFocusUpdate() {
        post(() -> updateBackgroundState());
    }

    private void updateBackgroundState() {
        boolean hasFocus = mEditor.hasFocus();

        Drawable drawable = mContainer.getBackground();
        if (null != drawable) {
            // The focused or empty state set lets a state-list background draw its focused look.
            drawable.setState(hasFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
            drawable.setState(hasFocus ? FOCUSED_STATE_SET : EMPTY_STATE_SET);
            invalidate();
        }
    }

    private Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                mEditor.requestFocus();
                showSoftInput(mEditor, imm, 0);
            }
        }
    };

    private Runnable hideImeRunnable = () -> hideIme();

    /**
     * The hide branch cancels any pending show runnable first, so a queued show cannot reopen the
     * keyboard after it was hidden.
     */
    private void setImeVisibility(final boolean visible) {
        if (visible) {
            post(showImeRunnable);
            setBackgroundResource(R.drawable.textfield_multiline_activated);
        } else {
            removeCallbacks(showImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * First tries the method showSoftInputUnchecked through reflection, with a null result
     * receiver. If anything fails, it falls back to the public showSoftInput, which is the only
     * place the view argument is used.
     */
    private void showSoftInput(final View view, final InputMethodManager imm, final int flags) {
        try {
            Method method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
            method.setAccessible(true);
            method.invoke(imm, flags, null);
        } catch (Exception e) {
            imm.showSoftInput(view, flags);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // A first Back press is tracked and consumed. On release, if it was tracked and not
        // cancelled, the editor loses focus, the keyboard hides and the event is consumed.
        // Repeated presses and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (null != state) {
                    state.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (null != state) {
                    state.handleUpEvent(event);
                }
                if (event.isTracking() && !event.isCanceled()) {
                    mEditor.clearFocus();
                    setImeVisibility(false);
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * onTextChange receives the debounced text, while onSearch receives the editor's current text
     * when the user submits.
     */
    public interface OnSearchListener {
        void onTextChange(CharSequence text);

        void onSearch(CharSequence query);
    }

    public interface OnClearListener {
        void onClear();
    }
}
