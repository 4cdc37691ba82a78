// Stand-in for MagicIndicator's IPagerTitleView, which no registry serves: a tab title that CommonNavigator tells
// when its page is selected or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index);

    void onDeselected(int index);
}
