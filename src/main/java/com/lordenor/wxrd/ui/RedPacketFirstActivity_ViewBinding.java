/*
 * Connects RedPacketFirstActivity's layout to its fields and click handlers. Both btn_view and
 * imageView call open(), and both close ids call close(). The one-argument constructor binds
 * against the window's decor view. unbind nulls every field, detaches the four click listeners,
 * and throws if it is called a second time.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class RedPacketFirstActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is the guard against a second unbind.
   */
  private RedPacketFirstActivity target;

  /**
   * The clicked views are kept only so that unbind can detach their listeners. The two close views
   * have no matching field in the activity.
   */
  private View btnViewClickView;
  private View imageViewClickView;
  private View closePacketView;
  private View closePacket2View;

  public RedPacketFirstActivity_ViewBinding(RedPacketFirstActivity target) {
    // Uses the decor view as the root, so any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketFirstActivity_ViewBinding(final RedPacketFirstActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.ivRedDown = Utils.findRequiredViewAsType(source, R.id.iv_red_down, "field 'ivRedDown'", ImageView.class);
    target.ivRedPacket = Utils.findRequiredViewAsType(source, R.id.iv_red_packet, "field 'ivRedPacket'", ImageView.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    // This id is taken from com.chad.library's R class, not from the app's R.
    target.tvPrompt = Utils.findRequiredViewAsType(source, com.chad.library.R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", RoundTextView.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
    View view;
    // The view is fetched once and then cast, because the same view serves as the field and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.btn_view, "field 'btnView' and method 'open'");
    target.btnView = Utils.castView(view, R.id.btn_view, "field 'btnView'", ImageView.class);
    btnViewClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not run open()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
    target.llRedUp = Utils.findRequiredViewAsType(source, R.id.ll_red_up, "field 'llRedUp'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.red_packet_from_text = Utils.findRequiredViewAsType(source, R.id.red_packet_from_text, "field 'red_packet_from_text'", TextView.class);
    target.mytt_red_string = Utils.findRequiredViewAsType(source, R.id.mytt_red_string, "field 'mytt_red_string'", TextView.class);
    // The packet image opens the packet just as the button does.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'open'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", GlideImageView.class);
    imageViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl, "field 'frameLayout'", FrameLayout.class);
    // Only a click handler is bound here; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_close_packet, "method 'close'");
    closePacketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_packet2, "method 'close'");
    closePacket2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketFirstActivity target = this.target;
    // A second unbind fails fast instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRedDown = null;
    target.ivRedPacket = null;
    target.llLogin = null;
    target.tvPrompt = null;
    target.tvMoney = null;
    target.tvInviteCode = null;
    target.llResult = null;
    target.btnView = null;
    target.llRedUp = null;
    target.tvTitle = null;
    target.red_packet_from_text = null;
    target.mytt_red_string = null;
    target.imageView = null;
    target.frameLayout = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // reference the activity.
    btnViewClickView.setOnClickListener(null);
    btnViewClickView = null;
    imageViewClickView.setOnClickListener(null);
    imageViewClickView = null;
    closePacketView.setOnClickListener(null);
    closePacketView = null;
    closePacket2View.setOnClickListener(null);
    closePacket2View = null;
  }
}
