package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * A search result row (items of comprehensive_search): an article, or a block of channels or
 * hot words described by decription.
 */
public class SearchInfo extends Article {
    public String decription;
    public List<ChannelsInfo> channels;
    public boolean show_search_bar;
    public String show_search_hint;
}
