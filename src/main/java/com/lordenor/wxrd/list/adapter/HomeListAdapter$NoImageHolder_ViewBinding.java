/*
 * Fills the ten view fields of a NoImageHolder from a row's source view and later empties them. It
 * stands alone as an Unbinder with no parent binding, so the constructor does every lookup and
 * unbind clears every field without calling further up.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelLinearLayout;

public class HomeListAdapter$NoImageHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.NoImageHolder target;

  public HomeListAdapter$NoImageHolder_ViewBinding(HomeListAdapter.NoImageHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw at once, so a layout lacking
    // any of these ten views fails when the binding is built, not when a field is first used.
    target.container = Utils.findRequiredViewAsType(source, R.id.lr_article_other, "field 'container'", LabelLinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.tv_item_sort, "field 'sort'", TextView.class);
    target.artilceIcon = Utils.findRequiredViewAsType(source, R.id.iv_article_flag, "field 'artilceIcon'", ImageView.class);
    target.articleFlag = Utils.findRequiredViewAsType(source, R.id.tv_article_flag, "field 'articleFlag'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'accountName'", TextView.class);
    target.readCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'readCount'", TextView.class);
    target.catName = Utils.findRequiredViewAsType(source, R.id.tv_catname, "field 'catName'", TextView.class);
    target.inviteTime = Utils.findRequiredViewAsType(source, R.id.tv_invite_time, "field 'inviteTime'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete_item, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.NoImageHolder target = this.target;
    // A second call finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.sort = null;
    target.artilceIcon = null;
    target.articleFlag = null;
    target.accountName = null;
    target.readCount = null;
    target.catName = null;
    target.inviteTime = null;
    target.delete = null;
  }
}
