// Stand-in for MagicIndicator's IMeasurablePagerTitleView, which no registry serves: a tab title that reports where
// its content (the text) lies, in its own coordinates, for the indicator line and badges.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();
}
