/*
 * One area's strategy: a repair_channel position, integer ratios and a list of ad positions.
 */
package com.lordenor.wxrd.bean.ad;

import java.util.List;

public class AdStrategyItem {
    public AdPosition repair_channel;
    public List<Integer> ratios;
    public List<AdPosition> adPositions;
}
