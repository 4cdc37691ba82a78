/*
 * Binds each of the fifteen view fields of UserCenterFragment.ViewHolder to the view with the
 * matching id under a root view, and clears them again on unbind. The constructor does all lookups
 * in one pass, so any missing or wrongly typed view fails construction. unbind is the only other
 * entry point and may run once per binding.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.robinhood.ticker.TickerView;
import com.lordenor.wxrd.widget.CircleImageView;

public class UserCenterFragment$ViewHolder_ViewBinding implements Unbinder
{
    /**
     * Non-null from construction until unbind. A null value is how unbind tells that the bindings
     * were already cleared.
     */
    private UserCenterFragment.ViewHolder holder;

    public UserCenterFragment$ViewHolder_ViewBinding(UserCenterFragment.ViewHolder holder, View source)
    {
        this.holder = holder;
        // findRequiredViewAsType fails if the id is absent from source or the view is not of the
        // given class. The quoted field name is used in that failure message.
        holder.flUid = Utils.findRequiredViewAsType(source, R.id.fl_uid, "field 'flUid'", FrameLayout.class);
        holder.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", RoundTextView.class);
        holder.ivUserCover = Utils.findRequiredViewAsType(source, R.id.iv_user_cover, "field 'ivUserCover'", CircleImageView.class);
        holder.userNickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'userNickName'", TextView.class);
        holder.userTodayCoin = Utils.findRequiredViewAsType(source, R.id.user_today_coin, "field 'userTodayCoin'", TickerView.class);
        holder.user_today_coin_title = Utils.findRequiredViewAsType(source, R.id.user_today_coin_title, "field 'user_today_coin_title'", TextView.class);
        holder.score_money_1_text = Utils.findRequiredViewAsType(source, R.id.score_money_1_text, "field 'score_money_1_text'", TextView.class);
        holder.userMoneyDetail = Utils.findRequiredViewAsType(source, R.id.user_money_detail, "field 'userMoneyDetail'", LinearLayout.class);
        holder.userCoin = Utils.findRequiredViewAsType(source, R.id.user_coin, "field 'userCoin'", TextView.class);
        holder.user_coin_title = Utils.findRequiredViewAsType(source, R.id.user_coin_title, "field 'user_coin_title'", TextView.class);
        holder.incomeDetailLayout = Utils.findRequiredViewAsType(source, R.id.income_detail_layout, "field 'incomeDetailLayout'", LinearLayout.class);
        holder.tvTodaySign = Utils.findRequiredViewAsType(source, R.id.tv_today_sign, "field 'tvTodaySign'", TextView.class);
        holder.accumulatedIncome = Utils.findRequiredViewAsType(source, R.id.accumulated_income, "field 'accumulatedIncome'", TextView.class);
        holder.accumulatedIncomeLayout = Utils.findRequiredViewAsType(source, R.id.accumulated_income_layout, "field 'accumulatedIncomeLayout'", LinearLayout.class);
        // The untyped lookup is used because user_money_layout is declared as a plain View, so no
        // cast is checked.
        holder.user_money_layout = Utils.findRequiredView(source, R.id.user_money_layout, "field 'user_money_layout'");
    }

    @Override
    public void unbind()
    {
        UserCenterFragment.ViewHolder holder = this.holder;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if(holder == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            // The holder reference is dropped before its fields are nulled, so the binding keeps
            // no path to the header views after this call.
            this.holder = null;
            holder.flUid = null;
            holder.userId = null;
            holder.ivUserCover = null;
            holder.userNickName = null;
            holder.userTodayCoin = null;
            holder.user_today_coin_title = null;
            holder.score_money_1_text = null;
            holder.userMoneyDetail = null;
            holder.userCoin = null;
            holder.user_coin_title = null;
            holder.incomeDetailLayout = null;
            holder.tvTodaySign = null;
            holder.accumulatedIncome = null;
            holder.accumulatedIncomeLayout = null;
            holder.user_money_layout = null;
            return;
        }
    }
}
