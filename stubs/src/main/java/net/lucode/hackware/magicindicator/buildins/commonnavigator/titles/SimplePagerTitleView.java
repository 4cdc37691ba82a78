// Stand-in for MagicIndicator's SimplePagerTitleView, which no registry serves: a tab title text shown in the normal
// colour, or in the selected colour while its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {

    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index) {
        setTextColor(normalColor);
    }

    @Override
    public int getContentLeft() {
        // Gives a position inside this view, unlike MagicIndicator's SimplePagerTitleView, which
        // adds its own left edge; callers in this stub add that edge themselves.
        return Math.round(contentCenterX() - getPaint().measureText(getText().toString()) / 2);
    }

    @Override
    public int getContentRight() {
        return Math.round(contentCenterX() + getPaint().measureText(getText().toString()) / 2);
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return Math.round(getHeight() / 2f - (metrics.descent - metrics.ascent) / 2);
    }

    private float contentCenterX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }
}
