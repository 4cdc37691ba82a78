/*
 * Finds five child views by id in a source view and assigns them to the SearchView's package-level
 * fields, throwing if any is missing or of the wrong type. The single-argument constructor uses
 * the SearchView itself as the source. unbind sets the fields to null and works only once, because
 * a second call finds the target already cleared and throws IllegalStateException.
 */
package com.lordenor.wxrd.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchView_ViewBinding implements Unbinder {
    private SearchView target;

    public SearchView_ViewBinding(SearchView target) {
        this(target, target);
    }

    public SearchView_ViewBinding(SearchView target, View source) {
        this.target = target;

        // The container is taken as a plain View, so no type check is made for it.
        target.mContainer = Utils.findRequiredView(source, R.id.rl_container, "field 'mContainer'");
        target.mHintIcon = Utils.findRequiredViewAsType(source, R.id.iv_hint_icon, "field 'mHintIcon'", ImageView.class);
        target.mEditor = Utils.findRequiredViewAsType(source, R.id.et_content_editor, "field 'mEditor'", EditText.class);
        target.mDeleteIcon = Utils.findRequiredViewAsType(source, R.id.iv_clear_btn, "field 'mDeleteIcon'", ImageView.class);
        target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.tv_submit_btn, "field 'mSubmitBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later call to unbind fails at the check
        // above.
        this.target = null;

        target.mContainer = null;
        target.mHintIcon = null;
        target.mEditor = null;
        target.mDeleteIcon = null;
        target.mSubmitBtn = null;
    }
}
