/*
 * Feeds search results into rows of six kinds: three article layouts with thumbnails, a text-only
 * article, a block of related channels and a grid of hot searches. getItemViewType maps each
 * item's item_type to a kind, newView inflates the matching layout with its holder, and bindView
 * fills that holder from the item. Clicks, tag taps and dislike choices all go to one
 * OnArticleClickListener set from outside; an article click also marks the item read and writes it
 * to the HOTSPOT table in the background. Keywords wrapped in em tags in titles are stripped from
 * the text and shown highlighted.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ChannelsInfo;
import com.lordenor.wxrd.bean.SearchInfo;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.ui.menu.DislikePopupWindow;
import com.lordenor.wxrd.util.ArticleThumbUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.DivideLinearLayout;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.DivideTextView;
import com.lordenor.wxrd.widget.FlagTextView;
import com.lordenor.wxrd.widget.RoundCornerImageView;
import com.solvatia.core.control.util.DateUtils;
import com.solvatia.core.control.util.UnitUtils;
import com.solvatia.core.listener.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListAdapter extends MyBaseAdapter<SearchInfo> {

    /** Subtracted from an item's item_type to get its view type */
    private static final int TYPE_OFFSET = 3;
    /** View types returned by getItemViewType */
    private static final int TYPE_ARTICLE    = 0;
    private static final int TYPE_MORE_IMAGE = 1;
    private static final int TYPE_BIG_IMAGE  = 2;
    private static final int TYPE_NO_IMAGE   = 3;
    private static final int TYPE_CHANNEL    = 4;
    private static final int TYPE_HOT_SEARCH = 5;
    /**
     * getItemViewType replaces any computed type at or above this count with DEFAULT_TYPE, so it
     * must stay greater than every type handled in newView.
     */
    private static final int TYPE_COUNT      = 6;
    /**
     * Equals TYPE_NO_IMAGE, so items whose item_type is too large are shown as text-only rows.
     */
    private static final int DEFAULT_TYPE = 3;

    /**
     * Reused buffer for the keywords of the title being highlighted; highlightTitle clears it on
     * each call, so its contents only hold during that call.
     */
    private final ArrayList<String> titleKeywords = new ArrayList<>();
    /**
     * Non-greedy, so each em pair yields its own keyword instead of one match running from the
     * first opening tag to the last closing tag.
     */
    private final Pattern HIGHLIGHT_PATTERN = Pattern.compile("<em>(.*?)</em>", Pattern.CASE_INSENSITIVE);

    public SearchListAdapter(Context context, ArrayList<SearchInfo> data) {
        this(context,data,null);
    }

    public SearchListAdapter(Context context, ArrayList<SearchInfo> data, ListView listView) {
        super(context, data);
    }

    /**
     * Returns an integer representing the type of view that should be used to display {@code position}.
     *
     * @param position The position from which to extract an item from the underlying data set
     */
    @Override
    public int getItemViewType(int position) {

        SearchInfo bean = getItem(position);
        if (bean != null) {
            // Example: item_type 4 gives 1 (multi-image), item_type 8 gives 5 (hot search), and
            // item_type 10 gives 7, which is replaced by 3 (text-only).
            int type = ((SearchInfo) getItem(position)).item_type - TYPE_OFFSET;
            if (type >= getViewTypeCount()) {
                type = DEFAULT_TYPE;
            }
            return type;
        } else {
            // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the row's view is not recycled.
            // newView and bindView send it to their default branch.
            return (-1);
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        // bindView casts convertView.getTag() to the holder created here, so a layout and its
        // holder class must change together in both switches.
        switch (type) {
            case TYPE_MORE_IMAGE:
                // Only the three rows whose holders extend BaseHolder pass the extra true argument
                // to inflate.
                convertView = inflate(parent, R.layout.item_articlelist_moreimage, new MoreImageViewHolder(), true);
                break;
            case TYPE_ARTICLE:
                convertView = inflate(parent, R.layout.item_articlelist, new ViewHolder(), true);
                break;
            case TYPE_BIG_IMAGE:
                convertView = inflate(parent, R.layout.item_articlelist_big, new BigImageHolder(), true);
                break;
            case TYPE_NO_IMAGE:
                convertView = inflate(parent, R.layout.item_article_other, new NoImageHolder());
                break;
            case TYPE_CHANNEL:
                convertView = inflate(parent, R.layout.relevant_channel_search_item, new ChannelItemHolder());
                break;
            case TYPE_HOT_SEARCH:
                convertView = inflate(parent, R.layout.recently_hot_search_item, new HotSearchHolder());
                break;
            default:
                // Handles -1 and any other type not listed, using the same layout and holder as
                // TYPE_NO_IMAGE.
                convertView = inflate(parent, R.layout.item_article_other, new NoImageHolder());
                break;
        }
        return convertView;
    }

    @Override
    public void bindView(int type, int position, View convertView, ViewGroup parent) {
        // Each branch must match the holder built for the same type in newView, or the
        // getTag() cast fails.
        switch (type) {
            case TYPE_MORE_IMAGE:
                bindMoreImage(type, position, convertView, (MoreImageViewHolder) convertView.getTag());
                break;
            case TYPE_ARTICLE:
                bindArticle(type, position, convertView, (ViewHolder) convertView.getTag());
                break;
            case TYPE_BIG_IMAGE:
                bindBigImage(type, convertView, position);
                break;
            case TYPE_NO_IMAGE:
                bindNoImage(convertView, position);
                break;
            case TYPE_CHANNEL:
                bindChannelItem(convertView, position);
                break;
            case TYPE_HOT_SEARCH:
                bindHotSearch(convertView, position);
                break;
            default:
                // Pairs with the default branch of newView, which also builds a NoImageHolder.
                bindNoImage(convertView, position);
                break;
        }
    }

    private void bindMoreImage(int type, int position, View convertView, MoreImageViewHolder holder){

        final Article article = getItem(position);

        // Fills at most three slots, in order: with two URLs in extra only imageview1 and
        // imageview2 are loaded, and the third slot is left as it was.
        for (int i = 0, size = Math.min(3, article.extra.size()); i < size; i++) {
            switch (i){
                case 2:
                    ArticleThumbUtils.setThumbSize(holder.imageview3,114,75,false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview3, article.extra.get(2));
                    break;
                case 1:
                    ArticleThumbUtils.setThumbSize(holder.imageview2,114,75,false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview2, article.extra.get(1));
                    break;
                case 0:
                default:
                    ArticleThumbUtils.setThumbSize(holder.imageview1,114,75,false);
                    ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview1, article.extra.get(0));
                    break;
            }
        }

        highlightTitle(holder.title, article);
        // Selected state shows the title as read; bindClick sets it the same way when the row is
        // tapped.
        holder.title.setSelected(article.is_read);
        holder.accountName.setText(article.account_name);
        holder.videoFlag.setVisibility(isVideo(article) ? View.VISIBLE : View.GONE);
        holder.readCount.setText(App.getResString(R.string.read_count_value, article.read_num));

        // Runs after the row-specific fields, so its settings for time, sort and delete are the
        // ones that stay.
        bindCommonFields(type, convertView, holder.articleFlag, holder.sort,
                holder.title, holder.inviteTime, holder.delete, position, article);
        bindClick(position, convertView, holder.title, holder.readCount);
    }

    /** ctype 3 marks a video article. */
    private boolean isVideo(Article article) {
        return 3 == article.ctype;
    }

    private void bindArticle(final int type, final int position, final View convertView ,final ViewHolder holder) {

        final Article article = getItem(position);

        ArticleThumbUtils.setThumbSize(holder.thumb, 114, 75, 1);
        ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.thumb, article.thumb);

        highlightTitle(holder.title, article);
        holder.title.setSelected(article.is_read);
        holder.accountName.setText(article.account_name);
        holder.videoFlag.setVisibility(isVideo(article)?View.VISIBLE:View.GONE);
        holder.readCount.setText(App.getResString(R.string.read_count_value, article.read_num));

        bindCommonFields(type, convertView, holder.articleFlag, holder.sort,
                holder.title, holder.inviteTime, holder.delete, position, article);
        bindClick(position, convertView, holder.title, holder.readCount);
    }

    private void bindBigImage(int type, final View convertView, final int position) {

        // The tag holds the BigImageHolder that newView created for TYPE_BIG_IMAGE.
        BigImageHolder holder = (BigImageHolder) convertView.getTag();
        final Article article = getItem(position);

        highlightTitle(holder.title, article);

        // The big image uses a 351 by 198 frame, against 114 by 75 for the thumbnails of the other
        // article rows.
        ArticleThumbUtils.setThumbSize(holder.thumb, 351, 198, true);
        ImageLoaderHelper.getInstance().displayAltPlaceholderImage(holder.thumb, article.thumb);

        holder.spread.setText(article.ad_label);
        holder.videoFlag.setVisibility(isVideo(article) ? View.VISIBLE : View.GONE);
        // Hidden whenever ad_label is null or empty, and shown otherwise.
        holder.spread.setVisibility(TextUtils.isEmpty(article.ad_label) ? View.GONE : View.VISIBLE);
        holder.accountName.setText(article.account_name);
        holder.readCount.setText(article.read_num);
        // bindCommonFields replaces this listener on the same view further down; both open the
        // dislike popup for this row.
        holder.delete.setOnClickListener(v -> {
            onBigImageDelete(convertView, position, article, v);
        });

        bindCommonFields(type, convertView, holder.articleFlag, holder.sort,
                holder.title, holder.inviteTime, holder.delete, position, article);
        bindClick(position, convertView, holder.title, holder.readCount);
    }

    private void onBigImageDelete(final View convertView, final int position, final Article article, View v) {
        showDislikePopup(convertView, v, position, article);
    }

    /**
     * Sets the parent's divide gravity from the row types at position and position + 1: 0 when
     * they differ and either is a channel or hot-search row, otherwise 8. Example: types 1 and 4
     * give 0, types 1 and 2 give 8, and the last row changes nothing because it has no next row.
     */
    private void updateDivider(ViewGroup parent, int position) {
        final int nextPosition = position + 1;
        if (nextPosition < getCount()) {
            final int type = getItemViewType(position);
            final int nextType = getItemViewType(nextPosition);
            if(type != nextType && (type > TYPE_NO_IMAGE || nextType > TYPE_NO_IMAGE) ) {
                if (parent instanceof DivideRelativeLayout) {
                    ((DivideRelativeLayout) parent).setDivideGravity(0);
                }
                if (parent instanceof DivideLinearLayout) {
                    ((DivideLinearLayout) parent).setDivideGravity(0);
                }
            }else{
                if (parent instanceof DivideRelativeLayout) {
                    ((DivideRelativeLayout) parent).setDivideGravity(8);
                }
                if (parent instanceof DivideLinearLayout) {
                    ((DivideLinearLayout) parent).setDivideGravity(8);
                }
            }
        }
    }

    /**
     * Applies the settings shared by the three BaseHolder rows: sort is hidden, the time is shown
     * only for big-image and multi-image rows, and the delete icon is reset each bind with a fresh
     * listener and image.
     */
    private void bindCommonFields(int type,
                                  final View convertView,
                                  TextView articleFlag,TextView sort,TextView title,
                                  TextView inviteTime,ImageView delete,
                                  final int position, final Article article) {


        sort.setVisibility(View.GONE);
        if(TYPE_BIG_IMAGE == type || TYPE_MORE_IMAGE == type){

            inviteTime.setVisibility(View.VISIBLE);
            // The text is set only when input_time has a value. Example: "12345" parses to 12345
            // and is shown as a friendly time, while a value that is not a number leaves timestamp
            // at 0 and clears the text.
            if (!TextUtils.isEmpty(article.input_time)) {
                long timestamp = 0;
                try {
                    if (!TextUtils.isEmpty(article.input_time)) {
                        timestamp = Long.valueOf(article.input_time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 0 also marks a failed parse, so a stored time of exactly 0 shows no text either.
                inviteTime.setText(0 == timestamp ? null : DateUtils.getFriendlyTime(timestamp));
            }
        }else{
            inviteTime.setVisibility(View.INVISIBLE);
        }

        // The icon is hidden for every row bound here, even though its listener and image are
        // still set each time.
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(v -> {
            onItemDelete(convertView, position, article, v);
        });
        delete.setImageResource(R.drawable.article_delete);

    }

    private void onItemDelete(View convertView, int position, final Article article, View v) {
        showDislikePopup(convertView, v, position, article);
    }

    private void bindNoImage(final View convertView, final int position) {
        final NoImageHolder holder = (NoImageHolder) convertView.getTag();
        final Article article = getItem(position);

        highlightTitle(holder.title, article);
        holder.accountName.setText(article.account_name);
        // The text-only row has no read count view, so null is passed and a click only updates the
        // title's selected state.
        bindClick(position, convertView, holder.title, null);
        holder.delete.setVisibility(View.GONE);
        holder.delete.setOnClickListener(v -> {
            onNoImageDelete(convertView, position, article, v);
        });
    }

    private void onNoImageDelete(View convertView, int position, final Article article, View v) {
        showDislikePopup(convertView, v, position, article);
    }

    /**
     * Holder for the related-channel block; layout holds one child view per channel and is grown
     * on demand by bindChannelItem.
     */
    static class ChannelItemHolder {
        DivideTextView title;
        LinearLayout layout;
        TextView showHint;

    }

    private void bindChannelItem(final View convertView, final int position) {
        final ChannelItemHolder holder = (ChannelItemHolder) convertView.getTag();
        final SearchInfo bean = (SearchInfo) getItem(position);
        holder.title.setText(bean.decription);
        // The hint view is hidden when show_search_bar is false, so a reused row does not keep
        // showing an earlier hint.
        if (bean.show_search_bar) {
            holder.showHint.setText(bean.show_search_hint);
            holder.showHint.setVisibility(View.VISIBLE);
        } else {
            holder.showHint.setVisibility(View.GONE);
        }
        final List<ChannelsInfo> channelsInfos = bean.channels;
        // A null channel list counts as empty, so every existing child is hidden.
        final int length = channelsInfos == null ? 0 : channelsInfos.size();
        final int childCount = holder.layout.getChildCount();
        // Reuse existing child views, inflate missing ones and hide the surplus
        for (int i = 0, size = Math.max(length, childCount); i < size; i++) {
            // Example: 5 channels and 3 children rebind children 0 to 2 and inflate two more; 2
            // channels and 4 children rebind 0 and 1 and hide 2 and 3.
            if (length >= childCount) {
                if (i < childCount) {
                    bindChannel(holder.layout.getChildAt(i), channelsInfos.get(i), null);
                } else {
                    // Inflated with no parent, so the layout's root layout attributes are not
                    // applied; the task adds the view only after bindChannel has filled it, which
                    // appends it in channel order.
                    bindChannel(inflater.inflate(R.layout.channel_search_item,null), channelsInfos.get(i), (v) -> {
                        addChannelView(holder,  v);
                    });
                }
            } else {
                if(i >= length){
                    holder.layout.getChildAt(i).setVisibility(View.GONE);
                }else{
                    bindChannel(holder.layout.getChildAt(i), channelsInfos.get(i), null);
                }
            }
        }
    }

    private static void addChannelView(ChannelItemHolder holder, View v) {
        holder.layout.addView(v);
    }


    /**
     * Fills one channel child through its rc_cover, tv_title and tv_read views, wires its click to
     * the tag listener and makes it visible, undoing an earlier hide. The optional task runs last
     * with the bound view; a null task means the view is already in the layout.
     */
    private void bindChannel(View v, ChannelsInfo channelsInfo, Task<View> task) {

        RoundCornerImageView cover = (RoundCornerImageView) v.findViewById(R.id.rc_cover);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        TextView readCount = (TextView) v.findViewById(R.id.tv_read);
        title.setText(channelsInfo.name);
        // The tv_read view shows sname rather than a count.
        readCount.setText(channelsInfo.sname);
        ImageLoaderHelper.getInstance().displayRoundedImage(cover, channelsInfo.pic);
        v.setOnClickListener((view) -> onChannelClick(channelsInfo, view));
        v.setVisibility(View.VISIBLE);
        if (task != null) {
            task.run(v);
        }
    }

    /**
     * Reports the channel name as a tag; without a listener the tap does nothing.
     */
    private void onChannelClick(ChannelsInfo channelsInfo, View view) {
        if(null != listener){
            listener.onTagClick(view, channelsInfo.name);
        }
    }

    /**
     * Holder for the hot-search row; the six item views are fixed slots that bindHotSearch fills
     * in order.
     */
    public static class HotSearchHolder {
        TextView title;

        FlagTextView searchItem1;
        FlagTextView searchItem2;
        FlagTextView searchItem3;
        FlagTextView searchItem4;
        FlagTextView searchItem5;
        FlagTextView searchItem6;

        public HotSearchHolder(){}
    }

    private void bindHotSearch(final View convertView, final int position) {
        final HotSearchHolder holder = (HotSearchHolder) convertView.getTag();
        final SearchInfo bean = (SearchInfo) getItem(position);

        holder.title.setText(bean.decription);

        // Entry i goes to the view at index i, so searchItem1 shows the first entry.
        final FlagTextView[] views = new FlagTextView[]{
                holder.searchItem1,
                holder.searchItem2,
                holder.searchItem3,
                holder.searchItem4,
                holder.searchItem5,
                holder.searchItem6
        };
        final List<ChannelsInfo> channelsInfos = bean.channels;
        final int length = channelsInfos == null ? 0 : channelsInfos.size();

        // Example: 3 entries fill slots 0 to 2, slot 3 stays invisible and slots 4 and 5 are gone;
        // 4 entries fill 0 to 3 and leave 4 and 5 gone; with more than six entries only the first
        // six are shown.
        for (int i = 0; i < views.length; i++) {

            if(i < length){
                ChannelsInfo channelsInfo = channelsInfos.get(i);
                views[i].setVisibility(View.VISIBLE);
                views[i].setText(channelsInfo.name);
                views[i].setOnClickListener(view -> onHotSearchClick(channelsInfo, view));

                // The flag is cleared for entries not tagged hot because the view may still carry
                // the flag of an item bound earlier.
                if("hot".equals(channelsInfo.tag)){
                    views[i].setFlagRes(R.drawable.seacher_hot);
                }else {
                    views[i].clearFlag();
                }

            }else if(i == length && length%2 != 0){
                // With an odd count the slot right after the last item stays invisible rather than gone
                views[i].setVisibility(View.INVISIBLE);
            }else{
                // With zero entries slot 0 also lands here, since 0 is even, so the whole grid is
                // gone.
                views[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hot-search taps report the entry name through the same onTagClick callback as channel taps.
     */
    private void onHotSearchClick(ChannelsInfo channelsInfo, View view) {
        if(null != listener){
            listener.onTagClick(view, channelsInfo.name);
        }
    }

    /**
     * Fields shared by the single-image, multi-image and big-image rows and filled by their view
     * bindings; only the big-image row uses spread.
     */
    static class BaseHolder{
        TextView title;
        TextView sort;
        TextView articleFlag;
        TextView spread;
        TextView accountName;
        TextView readCount;
        TextView inviteTime;
        ImageView delete;
    }

    public static class ViewHolder extends BaseHolder{
        ImageView videoFlag;
        ImageView thumb;
    }

    /**
     * Kept apart from BaseHolder because the text-only row has just these three views.
     */
    static class NoImageHolder {
        TextView title;
        TextView accountName;
        ImageView delete;
    }

    static class MoreImageViewHolder extends BaseHolder {
        ImageView videoFlag;
        ImageView imageview1;
        ImageView imageview2;
        ImageView imageview3;
    }

    static class BigImageHolder extends BaseHolder {

        ImageView videoFlag;
        ImageView thumb;

    }

    /**
     * Collects every keyword wrapped in em tags, shows the title with the tags removed, and styles
     * the keywords. Example: "Fresh <em>tea</em> and <em>Cake</em>" is shown as "Fresh tea and
     * Cake", with tea and Cake in bold search color. A null or empty title returns without
     * touching the view.
     */
    public void highlightTitle(final TextView view, final Article article) {
        if (TextUtils.isEmpty(article.title)) {
            return;
        }

        Matcher keywordMatcher = HIGHLIGHT_PATTERN.matcher(article.title);
        titleKeywords.clear();
        while (keywordMatcher.find()) {
            titleKeywords.add(keywordMatcher.group(1));
        }

        if(!TextUtils.isEmpty(article.title)){
            // The tag strip ignores case, like HIGHLIGHT_PATTERN, so upper-case EM tags are
            // removed too.
            view.setText(article.title.replaceAll("(?i)</?em>", ""));
        }
        if (!titleKeywords.isEmpty()) {
            // Styling is skipped when the title had no tags; the keywords are passed as an Object
            // array.
            TextFontUtils.setHighlightStyle(view, App.getColorRes(R.color.search_color), Typeface.BOLD, titleKeywords.toArray(new Object[titleKeywords.size()]));
        }
    }

    /**
     * Sets a row click, wrapped in OnDelayedClickListener, that marks the item read and hands a
     * tag-free copy to the listener. The item is fetched again by position at click time, so it is
     * whatever the data holds at that index then. Without a listener the click does nothing, not
     * even marking the item read.
     */
    private void bindClick(final int position, final View convertView, TextView titleView, TextView readView) {
        convertView.setOnClickListener(new OnDelayedClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Article item = getItem(position);
                        if(null != listener && null != item){
                            // The copy is the one edited and saved, so stripping the tags below
                            // keeps the list item's title intact for highlightTitle on later
                            // binds, while item.is_read still shows the row as read.
                            final Article article = item.clone();
                            item.is_read = true;
                            article.is_read = true;
                            if(null != titleView){
                                titleView.setSelected(article.is_read);
                            }

                            article.title = article.title.replaceAll("(?i)</?em>", "");
                            // Mark the stored record as read, then store a copy with a = "-1"
                            RunUtils.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    final ContentResolver cr = App.getAppResolver();
                                    // The where arguments are built before a is changed, so the
                                    // update matches the original row; setting a first would make
                                    // the update target rows whose a is "-1".
                                    cr.update(MyTable.HOTSPOT_URI, article.getContentValues(), "a=? and id=?", new String[]{article.a, article.id});
                                    article.a = -1 + "";
                                    cr.insert(MyTable.HOTSPOT_URI, article.getContentValues());
                                }
                            });

                            // Runs at once on the click thread, without waiting for the database
                            // writes to finish.
                            listener.onArticleClick(v, article);
                        }
                    }
                }));
    }

    /**
     * Opens a popup with the not_like text beside the anchor; choosing it closes the popup and
     * passes the row to onDislike. The popup's right edge sits 10dp past the anchor's left edge
     * and its top is level with the anchor's top: with the anchor at x 900, a width of 300 and
     * 10dp as 30px, x is 630.
     */
    private void showDislikePopup(final View convertView, View anchor, final int position, final Article article) {
        final String defaultDislike = App.getResString(R.string.not_like);
        final DislikePopupWindow mDislikePopup = new DislikePopupWindow(inflater.getContext(), defaultDislike);
        mDislikePopup.setOnClickLitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikePopup.dismiss();
                if (null != listener) {
                    listener.onDislike(convertView, position, article);
                }
            }
        });
        Context app = App.getAppContext();
        int width = mDislikePopup.getWidth();
        int xOffset = UnitUtils.dip2px(app,10);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final int displayedType = article.item_type;

        mDislikePopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width+xOffset,location[1] );
        mDislikePopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width+xOffset,location[1]);

    }

    /**
     * Null until setOnArticleClickListener is called; each callback checks it before use.
     */
    private OnArticleClickListener listener;

    public void setOnArticleClickListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives article taps, channel and hot-search taps as a name string, and dislike choices
     * with the row view, position and article.
     */
    public interface OnArticleClickListener {
        void onArticleClick(View v, Article mArticle);

        void onTagClick(View v, String tag);

        void onDislike(View convertView, int position, final Article article);
    }

}
