// Stand-in for MagicIndicator's IPagerIndicator, which no registry serves: the view drawn under the titles that
// follows the ViewPager's scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /** Gives the laid-out title views, one per page, in the indicator's coordinates. */
    void onPositionDataProvide(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
