// Stands in for the app's backend (which can't be had): channels and subscriptions, the generated
// articles per channel with paging, article detail data, related lists, search and hot words,
// likes, reports, favourites, shares, reading records and reading rewards, comments and replies,
// and the message centre (replies to me, user messages, system notices).
package stubserver;

import com.google.gson.reflect.TypeToken;
import stubserver.Accounts.User;
import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Accounts.login;
import static stubserver.Accounts.need;
import static stubserver.BackendServer.map;

final class Articles {
    /** Publication time of article 0 of every channel; article n is n minutes later. */
    private static final long T0 = 1_700_000_000_000L;
    private static final int PAGE = 10, FIRST = 30, MAX = 500, READ_REWARD = 10, DAILY_READS = 50;
    static final String[] CHANNELS = {"精选", "热点", "社会", "娱乐", "科技", "体育", "财经", "汽车", "健康", "军事", "历史", "美食", "旅游"};
    static final String[] VIDEO_CHANNELS = {"", "搞笑", "影视", "音乐", "萌宠", "游戏"};
    private static final int SUBSCRIBED = 8;

    private final BackendServer server;
    private final Map<String, Art> arts = new HashMap<>();
    /** Articles published so far per feed (k: channel id, 100 + video channel id). */
    private final Map<Integer, Integer> published = new HashMap<>();
    private final Map<String, List<int[]>> subscriptions = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Map<String, long[]> readRecords = new HashMap<>();
    private final Map<String, List<String>> favorites = new HashMap<>();
    private final Map<String, List<Msg>> replyMsgs = new HashMap<>(), userMsgs = new HashMap<>();
    private final List<Msg> notices = new ArrayList<>();
    private final Set<String> reports = new HashSet<>();
    private long nextId = 1;
    private int nextRid = 1, nextExternal = 1;

    static final class Art {
        String id, title, catid, catname, thumb, videoUrl, url;
        int k, n;
        long behot;
        boolean video;
        long reads, shares, exposures;
        final Set<String> likes = new HashSet<>();
        /** Shares reported at the tap, per platform. */
        final Map<String, Integer> platforms = new HashMap<>();
        List<Comment> comments;
    }

    static final class Comment {
        long id, addTime;
        String uid, ruid, nickname, avatar, content;
        Art art;
        Comment parent;
        final Set<String> supporters = new HashSet<>(), reporters = new HashSet<>();
        final List<Comment> replies = new ArrayList<>();
    }

    static final class Msg {
        long id, time;
        Map<String, Object> data;
    }

    Articles(BackendServer s) {
        server = s;
        s.route("/v1/my_channels", r -> Reply.ok(channels(r.user)));
        s.route("/v1/my_video_channels", r -> {
            List<Object> list = new ArrayList<>();
            for (int v = 1; v < VIDEO_CHANNELS.length; v++) {
                list.add(map("id", v, "name", VIDEO_CHANNELS[v], "is_del", 0, "sort", v));
            }
            return Reply.ok(list);
        });
        s.route("/v1/update_channels", this::updateChannels);
        s.route("/v1/delete_channel", r -> {
            subscriptions.remove(need(r).uid);
            return Reply.ok(null);
        });
        s.route("/v1/delete_history", r -> {
            User u = need(r);
            u.marks.removeIf(m -> m.startsWith("art_read:") || m.startsWith("read_reward:"));
            return Reply.ok(null);
        });
        s.route("/v1/new_article_list", this::feed);
        s.route("/v1/lock_list_pub", this::feed);
        s.route("/v1/relate_new_article_list", this::related);
        s.route("/v1/article_data", this::detail);
        s.route("/v1/haotu_article_data", this::detail);
        s.route("/v1/article_geturl", this::shareUrls);
        s.route("/v1/article_count_time", this::countTime);
        s.route("/v1/article_collect", this::collect);
        s.route("/v1/comprehensive_search", this::search);
        s.route("/v1/real_time_search", r -> Reply.ok(hotWords()));
        s.route("/v1/likeInterace", this::like);
        s.route("/v1/jubao", r -> {
            Art a = art(r.need("article_id"));
            String who = r.user != null ? r.user.uid : r.get("device_id", "-");
            return Reply.ok(null).with("type", reports.add(a.id + ":" + who) ? 1 : 2);
        });
        s.route("/v1/article_favorite", this::favorite);
        s.route("/v1/favorite_list", r -> Reply.page(favoriteList(login(r)), r.num("page", 1), PAGE));
        s.route("/v1/article_share", this::share);
        s.route("/v1/article_share_report", r -> {
            art(r.need("article_id")).platforms.merge(r.need("platform"), 1, Integer::sum);
            return Reply.ok(null).with("platform", r.get("platform"));
        });
        s.route("/v1/get_article_extra_config", r -> Reply.ok(map("article_show", 1, "article_position", 3,
                "article_read_time", 30, "article_button_text", "阅读30秒领金币", "video_show", 1, "video_position", 2,
                "video_read_time", 30, "video_button_text", "观看30秒领金币")));
        s.route("/v1/get_config_article", r -> {
            User u = r.user;
            long done = u == null ? 0 : u.get("reads:" + BackendServer.today());
            return Reply.ok(map("readtime", 30, "is_show", 1, "is_progress", 1, "is_video_progress", 1,
                    "complete", done >= DAILY_READS ? 1 : 0, "video_complete", done >= DAILY_READS ? 1 : 0,
                    "haotu_video_show", 1, "haotu_video_progress", 1, "haotu_complete", done >= DAILY_READS ? 1 : 0,
                    "click_url", server.baseUrl() + "/web/read_rule"));
        });
        s.route("/v1/completenew_article", this::readReward);
        s.route("/v1/haotu_video_complete_article", this::readReward);
        s.route("/v1/complete_article_extra", this::extraReward);
        s.route("/v1/complete_article_lock", this::extraReward);
        s.route("/v1/article_comment", this::comments);
        s.route("/v1/article_replycomment", r -> {
            List<Object> list = new ArrayList<>();
            for (Comment c : comment(r).replies) {
                list.add(json(c, r.user, false));
            }
            return Reply.ok(list);
        });
        s.route("/v1/post_comment", this::postComment);
        s.route("/v1/prise_comment", this::support);
        s.route("/v1/comment_feed_back", r -> {
            Comment c = comment(r);
            if (!c.reporters.add(need(r).uid)) {
                throw new Fail(200400, "已经举报过了");
            }
            return Reply.ok(null);
        });
        s.route("/v1/reply_message_info", r -> Reply.page(messages(replyMsgs, need(r), 0), r.num("page", 1), PAGE));
        s.route("/v1/clear_message_info", r -> {
            replyMsgs.remove(need(r).uid);
            return Reply.ok(null);
        });
        s.route("/api/systemNoticeList", r -> notices(r, true));
        s.route("/api/userMessage", r -> notices(r, false));
        s.route("/api/clearMessage", r -> {
            User u = need(r);
            if ("system".equals(r.get("type"))) {
                u.counters.put("clear_system", r.lng("ts", BackendServer.now()));
            } else {
                userMsgs.remove(u.uid);
            }
            return Reply.ok(null);
        });
        s.route("/api/markRead", r -> {
            need(r).mark("msg_read:" + r.need("id"));
            return Reply.ok(null);
        });
        String[][] seeded = {{"欢迎使用", "<p>走路和阅读都能赚金币，金币可以提现。</p>"},
                {"提现说明", "<p>10000金币约等于1元，满0.3元即可提现。</p>"}, {"新版本上线", "<p>新版本已经上线，欢迎体验。</p>"}};
        for (int i = 0; i < seeded.length; i++) {
            Msg m = new Msg();
            m.id = nextId++;
            m.time = BackendServer.now() / 1000 - (seeded.length - i) * 3600L;
            m.data = map("id", String.valueOf(m.id), "title", seeded[i][0], "note", seeded[i][1], "add_time", m.time,
                    "jump_type", 0, "jump_url", server.baseUrl() + "/web/notice?id=" + m.id);
            notices.add(m);
        }
    }

    // ------------------------------------------------------------------ channels

    private List<int[]> order(User u) {
        List<int[]> def = new ArrayList<>();
        for (int c = 1; c < CHANNELS.length; c++) {
            def.add(new int[]{c, c <= SUBSCRIBED ? 0 : 1});
        }
        return u == null ? def : subscriptions.computeIfAbsent(u.uid, k -> def);
    }

    private List<Object> channels(User u) {
        List<Object> list = new ArrayList<>();
        int sort = 1;
        for (int[] c : order(u)) {
            list.add(map("id", c[0], "name", CHANNELS[c[0]], "is_del", c[1], "sort", sort++));
        }
        return list;
    }

    private Reply updateChannels(Req r) {
        User u = need(r);
        List<Map<String, Object>> given = BackendServer.GSON.fromJson(r.need("channels"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        List<int[]> old = order(u), now = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Map<String, Object> item : given) {
            int id = (int) Double.parseDouble(String.valueOf(item.get("cat_id")));
            if (id > 0 && id < CHANNELS.length && seen.add(id)) {
                now.add(new int[]{id, (int) Double.parseDouble(String.valueOf(item.getOrDefault("is_del", 0)))});
            }
        }
        for (int[] c : old) {
            if (seen.add(c[0])) {
                now.add(c);
            }
        }
        subscriptions.put(u.uid, now);
        return Reply.ok(channels(u));
    }

    // ------------------------------------------------------------------ articles

    private String name(int k) {
        return k >= 100 ? VIDEO_CHANNELS[k - 100] : CHANNELS[k];
    }

    private Art make(int k, int n) {
        String id = String.valueOf(10000L * (k + 1) + n);
        Art a = arts.get(id);
        if (a == null) {
            a = new Art();
            a.id = id;
            a.k = k;
            a.n = n;
            a.video = k >= 100;
            a.catid = String.valueOf(k >= 100 ? k - 100 : k);
            a.catname = name(k);
            a.title = name(k) + (a.video ? " 视频 " : " 新闻 ") + n;
            a.behot = T0 + n * 60_000L + k * 100L;
            a.url = server.baseUrl() + "/article/" + id + ".html";
            // every tenth article from the fifth on is text only (no picture)
            a.thumb = a.video || n % 10 != 5 ? server.baseUrl() + "/img/article-" + id + ".png" : null;
            a.videoUrl = a.video ? server.baseUrl() + "/media/video-" + id + ".mp4" : null;
            arts.put(id, a);
        }
        return a;
    }

    /** An article by id, else 200404. */
    Art art(String id) {
        Art a = arts.get(id);
        if (a == null && id.matches("\\d{5,7}")) {
            int k = Integer.parseInt(id) / 10000 - 1, n = Integer.parseInt(id) % 10000;
            boolean feed = k >= 0 && k < CHANNELS.length || k > 100 && k - 100 < VIDEO_CHANNELS.length;
            a = feed && n >= 1 && n <= published(k) ? make(k, n) : null;
        }
        if (a == null) {
            throw new Fail(200404, "文章不存在");
        }
        return a;
    }

    private int published(int k) {
        return published.computeIfAbsent(k, key -> {
            for (int n = 1; n <= FIRST; n++) {
                make(key, n);
            }
            return FIRST;
        });
    }

    Map<String, Object> json(Art a, User viewer) {
        List<String> extra = new ArrayList<>();
        if (!a.video && a.n % 4 == 0) {
            for (int i = 1; i <= 3; i++) {
                extra.add(server.baseUrl() + "/img/article-" + a.id + "-" + i + ".png");
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(a.behot));
        return map("id", a.id, "title", a.title, "url", a.url, "thumb", a.thumb, "extra", extra, "catid", a.catid,
                "catname", a.catname, "catName", a.catname, "account_id", "acc" + a.catid, "account_name", a.catname + "号",
                "content", "这是" + a.catname + "频道的第" + a.n + "条内容。", "description", a.title,
                "source", a.catname + "号", "input_time", String.valueOf(a.behot / 1000), "date_info", time, "oid", a.n, "behot_time", a.behot,
                "read_num", String.valueOf(a.reads), "like_num", String.valueOf(a.likes.size()),
                "share_num", String.valueOf(a.shares), "cmt_num", String.valueOf(commentsOf(a).size()),
                "ctype", a.video ? 3 : 1, "article_type", a.video ? 5 : 0, "display_type", !a.video && a.n % 7 == 0 ? 5 : 0,
                "video_url", a.videoUrl, "video_time", a.video ? "01:30" : null,
                "is_read", viewer != null && viewer.marks.contains("art_read:" + a.id),
                "isFavorite", viewer != null && favorites.getOrDefault(viewer.uid, List.of()).contains(a.id),
                "share_way_wechat", 1, "share_way_wechat_timeline", 1, "share_way_qq", 1,
                "share_url", server.baseUrl() + "/share/" + a.id);
    }

    /**
     * new_article_list / lock_list_pub: action 0 newer than behot_time (the newest page when none;
     * nothing newer publishes the next ones), action 1 older than behot_time; step counts the pulls.
     */
    private Reply feed(Req r) {
        int k;
        if ("1453".equals(r.get("ctype"))) {
            int v = r.num("id", -1);
            if (v < 1 || v >= VIDEO_CHANNELS.length) {
                throw new Fail(200404, "频道不存在");
            }
            k = 100 + v;
        } else {
            k = r.num("ctype", 0);
            if (k < 0 || k >= CHANNELS.length) {
                throw new Fail(200404, "频道不存在");
            }
        }
        int count = published(k);
        long time = r.lng("behot_time", -1);
        boolean older = "1".equals(r.get("action"));
        List<Art> page = new ArrayList<>();
        if (older) {
            for (int n = count; n >= 1 && page.size() < PAGE; n--) {
                if (time <= 0 || make(k, n).behot < time) {
                    page.add(make(k, n));
                }
            }
        } else if (time <= 0) {
            for (int n = count; n >= 1 && page.size() < PAGE; n--) {
                page.add(make(k, n));
            }
        } else {
            if (make(k, count).behot <= time && count < MAX) {
                count = Math.min(MAX, count + PAGE);
                published.put(k, count);
            }
            for (int n = count; n >= 1 && page.size() < PAGE; n--) {
                if (make(k, n).behot > time) {
                    page.add(make(k, n));
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (Art a : page) {
            items.add(json(a, r.user));
        }
        boolean more = !page.isEmpty() ? page.get(page.size() - 1).n > 1 : time > T0;
        return Reply.ok(items).with("step", r.num("step", 0) + 1).next(more);
    }

    private Reply related(Req r) {
        Art a = art(r.need("article_id"));
        List<Object> list = new ArrayList<>();
        int k = a.k >= 1000 ? 101 : a.k;
        for (int n = published(k); n >= 1 && list.size() < 5; n--) {
            if (n != a.n || k != a.k) {
                list.add(json(make(k, n), r.user));
            }
        }
        return Reply.ok(list);
    }

    /** article_data / haotu_article_data: the whole body is the ArticleDetail; opening counts as a read. */
    private Reply detail(Req r) {
        Art a;
        if (r.path.endsWith("haotu_article_data")) {
            String key = "haotu:" + r.need("id");
            a = arts.get(key);
            if (a == null) {
                a = new Art();
                a.id = String.valueOf(9_000_000 + nextExternal++);
                a.k = 1000;
                a.video = true;
                a.catid = r.get("catid", "0");
                a.catname = "视频";
                a.title = r.get("title", "视频");
                a.url = r.get("url", server.baseUrl() + "/article/" + a.id + ".html");
                a.videoUrl = a.url;
                a.thumb = r.get("thumb");
                a.behot = r.lng("behot_time", BackendServer.now() / 1000) * 1000;
                arts.put(key, a);
                arts.put(a.id, a);
            }
        } else {
            a = art(r.need("id"));
        }
        a.reads++;
        String rid = "r" + nextRid++;
        readRecords.put(rid, new long[]{BackendServer.now(), Long.parseLong(a.id)});
        if (r.user != null) {
            r.user.mark("art_read:" + a.id);
        }
        boolean fav = r.user != null && favorites.getOrDefault(r.user.uid, List.of()).contains(a.id);
        return Reply.ok(null).with("article_id", a.id).with("rid", rid).with("favorite", map("flag", fav ? "1" : "0"))
                .with("cmt", map("cmt_num", String.valueOf(commentsOf(a).size())))
                .with("share_wx_url", server.baseUrl() + "/share/" + a.id + "?to=wx")
                .with("share_url", server.baseUrl() + "/share/" + a.id)
                .with("share_way_wechat", 1).with("share_way_wechat_timeline", 1)
                .with("description", a.title).with("is_reward_ad", 0);
    }

    static String signature(String articleId, String uid) {
        return Integer.toHexString((articleId + ":" + uid + ":stub").hashCode());
    }

    private Reply shareUrls(Req r) {
        Art a = art(r.need("article_id"));
        String uid = r.get("uid", "0");
        String sig = signature(a.id, uid);
        String share = server.baseUrl() + "/share/" + a.id + "?uid=" + uid + "&sig=" + sig;
        return Reply.ok(map("signature", sig, "share_wx_url", share + "&to=wx", "share_url", share,
                "share_friend_url", share + "&to=timeline", "share_way_wechat_timeline", 1, "share_way_wechat", 1,
                "share_way_qq", 1, "share_way_qq_zone", 1,
                "web_info", map("url", server.baseUrl() + "/web/more?id=" + a.id, "icon", server.baseUrl() + "/img/more.png")));
    }

    /** The share page: only a link with its right signature shows the article. */
    String sharePage(String id, Map<String, String> query) {
        Art a = lookup(id);
        if (a == null || query.get("sig") != null && !query.get("sig").equals(signature(id, query.getOrDefault("uid", "0")))) {
            return null;
        }
        return articleHtml(a);
    }

    String articleHtml(Art a) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(a.title).append("</title></head><body><h1>").append(a.title).append("</h1>");
        for (int i = 1; i <= 3; i++) {
            html.append("<p>").append(a.catname).append("频道第").append(a.n).append("条内容，第").append(i).append("段。</p>");
        }
        return html.append("</body></html>").toString();
    }

    String articleHtml(String id) {
        Art a = lookup(id);
        return a == null ? null : articleHtml(a);
    }

    private Art lookup(String id) {
        try {
            return art(id);
        } catch (Fail f) {
            return null;
        }
    }

    private Reply countTime(Req r) {
        long[] record = readRecords.remove(r.need("rid"));
        if (record == null || !String.valueOf(record[1]).equals(r.get("article_id", String.valueOf(record[1])))) {
            throw new Fail(200400, "阅读记录不存在");
        }
        long seconds = (BackendServer.now() - record[0]) / 1000;
        if (r.user != null) {
            r.user.add("read_seconds:" + BackendServer.today(), seconds);
        }
        return Reply.ok(map("read_time", seconds));
    }

    private Reply collect(Req r) {
        int counted = 0;
        for (String pair : r.get("ids", "").split(",")) {
            int dash = pair.lastIndexOf('-');
            Art a = dash > 0 ? arts.get(pair.substring(0, dash)) : null;
            if (a != null) {
                a.exposures += Math.max(0, Long.parseLong(pair.substring(dash + 1).replaceAll("\\D", "0")));
                counted++;
            }
        }
        return Reply.ok(map("count", counted));
    }

    private Reply search(Req r) {
        String keyword = r.need("keyword").trim();
        searches.merge(keyword, 1, Integer::sum);
        for (int k = 0; k < CHANNELS.length; k++) {
            published(k);
        }
        for (int v = 1; v < VIDEO_CHANNELS.length; v++) {
            published(100 + v);
        }
        List<Art> found = new ArrayList<>();
        for (Art a : new ArrayList<>(arts.values())) {
            if (a.k < 1000 && a.n <= published(a.k) && (a.title.contains(keyword) || a.catname.contains(keyword))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparingLong((Art a) -> a.behot).reversed());
        List<Object> items = new ArrayList<>();
        for (Art a : found) {
            Map<String, Object> m = json(a, r.user);
            m.put("decription", m.get("description"));
            items.add(m);
        }
        return Reply.page(items, r.num("page", 1), PAGE);
    }

    private List<Object> hotWords() {
        Map<String, Integer> words = new LinkedHashMap<>();
        searches.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> words.put(e.getKey(), e.getValue()));
        for (int c = 1; c < CHANNELS.length && words.size() < 10; c++) {
            words.putIfAbsent(CHANNELS[c], 0);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : words.entrySet()) {
            if (list.size() < 10) {
                list.add(map("name", e.getKey(), "ishot", e.getValue() > 0 && list.size() < 3 ? "1" : "0"));
            }
        }
        return list;
    }

    private Reply like(Req r) {
        User u = need(r);
        Art a = art(r.need("article_id"));
        boolean changed = "1".equals(r.get("action")) ? a.likes.add(u.uid) : a.likes.remove(u.uid);
        if (!changed) {
            throw new Fail(200400, "1".equals(r.get("action")) ? "已经点过赞了" : "尚未点赞");
        }
        return Reply.ok(map("like_num", a.likes.size()));
    }

    private Reply favorite(Req r) {
        User u = login(r);
        Art a = art(r.need("article_id"));
        List<String> list = favorites.computeIfAbsent(u.uid, k -> new ArrayList<>());
        boolean on = !list.remove(a.id);
        if (on) {
            list.add(0, a.id);
        }
        return Reply.ok(null).with("flag", on ? "1" : "0");
    }

    private List<Object> favoriteList(User u) {
        List<Object> list = new ArrayList<>();
        for (String id : favorites.getOrDefault(u.uid, List.of())) {
            list.add(json(arts.get(id), u));
        }
        return list;
    }

    /** A share of an article: 10 coins for the first share of it a day, at most 10 a day. */
    private Reply share(Req r) {
        User u = need(r);
        Art a = art(r.need("article_id"));
        a.shares++;
        String day = BackendServer.today();
        long score = u.get("shares:" + day) < 10 && u.mark("share:" + day + ":" + a.id) ? 10 : 0;
        if (score > 0) {
            u.add("shares:" + day, 1);
            u.credit(score);
        }
        return Reply.ok(null).with("score", score).with("platform", r.get("platform"));
    }

    // ------------------------------------------------------------------ reading rewards

    /** completenew_article: a reading cycle done (the ring's wrap sends status "0"); each earns once per article. */
    private Reply readReward(Req r) {
        User u = need(r);
        Art a = art(r.need("article_id"));
        String day = BackendServer.today();
        long score = 0;
        if (u.get("reads:" + day) < DAILY_READS && u.mark("read_reward:" + a.id)) {
            score = READ_REWARD;
            u.add("reads:" + day, 1);
            u.credit(score);
        }
        long done = u.get("reads:" + day);
        int complete = done >= DAILY_READS ? 1 : 0;
        return Reply.ok(map("is_show", 1, "is_video_show", 1, "is_progress", 1, "is_video_progress", 1,
                "haotu_video_show", 1, "haotu_video_progress", 1, "complete", complete, "video_complete", complete,
                "haotu_complete", complete, "is_welfare_score", 0, "score", String.valueOf(score), "type", score > 0 ? 1 : 0,
                "reward", String.valueOf(score), "title", score > 0 ? "阅读奖励+" + score + "金币" : "本文已领取过奖励",
                "button_text", "继续阅读", "button_url", "", "popup_title", "今日已阅读" + done + "篇",
                "copy_text", "", "title_2", "", "jump", 0, "image", ""));
    }

    /** complete_article_extra / _lock: step 1 starts the bonus read, step 2 claims it once. */
    private Reply extraReward(Req r) {
        User u = need(r);
        Art a = art(r.need("article_id"));
        String key = (r.path.endsWith("lock") ? "lock_extra:" : "extra:") + a.id + ":" + r.get("task_id", "");
        if ("1".equals(r.get("step"))) {
            u.counters.putIfAbsent(key, BackendServer.now());
            return Reply.ok(map("award_text", "阅读满30秒可领取30金币"));
        }
        if (u.get(key) == 0) {
            throw new Fail(200400, "请先阅读文章");
        }
        if (!u.mark("claimed:" + key)) {
            throw new Fail(200400, "奖励已经领取过了");
        }
        u.credit(30);
        return Reply.ok(map("award_text", "恭喜获得30金币", "score", 30));
    }

    // ------------------------------------------------------------------ comments

    private List<Comment> commentsOf(Art a) {
        if (a.comments == null) {
            a.comments = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Comment c = new Comment();
                c.id = nextId++;
                c.art = a;
                c.uid = "0";
                c.nickname = "读者" + (char) ('A' + i - 1);
                c.avatar = server.baseUrl() + "/img/reader-" + i + ".png";
                c.content = i == 1 ? "写得不错：" + a.title : "关注" + a.catname + "频道";
                c.addTime = a.behot / 1000 + i * 600L;
                a.comments.add(c);
            }
        }
        return a.comments;
    }

    private Comment find(Art a, long id) {
        for (Comment c : commentsOf(a)) {
            if (c.id == id) {
                return c;
            }
            for (Comment reply : c.replies) {
                if (reply.id == id) {
                    return reply;
                }
            }
        }
        throw new Fail(200404, "评论不存在");
    }

    private Comment comment(Req r) {
        return find(art(r.need("article_id")), r.lng("comment_id", -1));
    }

    private Map<String, Object> json(Comment c, User viewer, boolean withReplies) {
        List<Object> replies = new ArrayList<>();
        if (withReplies) {
            for (Comment reply : c.replies) {
                replies.add(json(reply, viewer, false));
            }
        }
        return map("id", String.valueOf(c.id), "uid", c.uid, "ruid", c.ruid, "nickname", c.nickname, "avatar", c.avatar,
                "content", c.content, "add_time", c.addTime, "support", c.supporters.size(),
                "is_support", viewer != null && c.supporters.contains(viewer.uid) ? 1 : 0, "reply", replies,
                "floor", c.replies.size(), "display", 1);
    }

    /** article_comment: top-level comments newest first after last_id; hot ones (liked most) on the first page. */
    private Reply comments(Req r) {
        Art a = art(r.need("article_id"));
        long last = r.lng("last_id", Long.MAX_VALUE);
        List<Comment> all = new ArrayList<>(commentsOf(a));
        all.sort(Comparator.comparingLong((Comment c) -> c.id).reversed());
        List<Object> page = new ArrayList<>();
        boolean more = false;
        for (Comment c : all) {
            if (c.id < last) {
                if (page.size() == PAGE) {
                    more = true;
                    break;
                }
                page.add(json(c, r.user, true));
            }
        }
        List<Object> hot = new ArrayList<>();
        if (last == Long.MAX_VALUE) {
            all.stream().filter(c -> !c.supporters.isEmpty())
                    .sorted((x, y) -> y.supporters.size() - x.supporters.size()).limit(3)
                    .forEach(c -> hot.add(json(c, r.user, true)));
        }
        return Reply.ok(null).with("hot_comment", hot).with("new_comment", page).next(more);
    }

    /** post_comment: a missing reply_id (the app's "-1" is dropped) is a top-level comment; 3 a day earn 10 coins. */
    private Reply postComment(Req r) {
        User u = login(r);
        Art a = art(r.need("article_id"));
        String content = r.get("content", "").trim();
        if (content.isEmpty() || content.length() > 500) {
            throw new Fail(200400, "评论内容需为1-500字");
        }
        Comment c = new Comment();
        c.id = nextId++;
        c.art = a;
        c.uid = u.uid;
        c.nickname = u.nickname;
        c.avatar = u.avatar;
        c.content = content;
        c.addTime = BackendServer.now() / 1000;
        long replyTo = r.lng("reply_id", -1);
        if (replyTo > 0) {
            Comment target = find(a, replyTo);
            c.parent = target.parent != null ? target.parent : target;
            c.ruid = target.uid;
            c.parent.replies.add(c);
            if (users(target.uid) != null && !target.uid.equals(u.uid)) {
                replyMessage(target, c, u, 1);
            }
        } else {
            commentsOf(a).add(c);
        }
        String day = BackendServer.today();
        long score = u.add("comments:" + day, 1) <= 3 ? 10 : 0;
        u.credit(score);
        return Reply.ok(json(c, u, false)).with("score", score);
    }

    private User users(String uid) {
        return server.accounts.users.get(uid);
    }

    private Reply support(Req r) {
        User u = need(r);
        Comment c = comment(r);
        if (!c.supporters.add(u.uid)) {
            throw new Fail(200400, "已经赞过了");
        }
        if (users(c.uid) != null && !c.uid.equals(u.uid)) {
            replyMessage(c, null, u, 2);
        }
        return Reply.ok(map("support", c.supporters.size()));
    }

    // ------------------------------------------------------------------ messages

    /** A "replies to me" entry for the author of target: type 1 a reply (reply), 2 a like. */
    private void replyMessage(Comment target, Comment reply, User from, int type) {
        Msg m = new Msg();
        m.id = nextId++;
        m.time = BackendServer.now() / 1000;
        Art a = target.art;
        m.data = map("id", String.valueOf(m.id), "commentid", String.valueOf(reply != null ? reply.id : target.id),
                "article_id", a.id, "uid", from.uid, "nickname", from.nickname, "avatar", from.avatar, "thumb", a.thumb,
                "title", a.title, "url", a.url, "account_id", "acc" + a.catid,
                "content", reply != null ? reply.content : "赞了你的评论：" + target.content, "add_time", m.time,
                "support", target.supporters.size(), "is_support", 0, "type", type);
        replyMsgs.computeIfAbsent(target.uid, k -> new ArrayList<>()).add(0, m);
    }

    /** A user message (withdrawals, bindings…) in the message centre. */
    void notify(User u, String title, String note) {
        Msg m = new Msg();
        m.id = nextId++;
        m.time = BackendServer.now() / 1000;
        m.data = map("id", String.valueOf(m.id), "title", title, "note", "<p>" + note + "</p>", "add_time", m.time,
                "jump_type", 5, "jump_url", server.baseUrl() + "/web/wallet");
        userMsgs.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, m);
    }

    private List<Object> messages(Map<String, List<Msg>> store, User u, long clearedBefore) {
        List<Object> list = new ArrayList<>();
        for (Msg m : store.getOrDefault(u.uid, List.of())) {
            if (m.time * 1000 > clearedBefore) {
                Map<String, Object> data = new LinkedHashMap<>(m.data);
                data.put("is_read", u.marks.contains("msg_read:" + m.id) ? "1" : "0");
                list.add(data);
            }
        }
        return list;
    }

    /** systemNoticeList / userMessage: newest first; nothing to show is error 200001. */
    private Reply notices(Req r, boolean system) {
        User u = need(r);
        List<Object> list;
        if (system) {
            List<Msg> sorted = new ArrayList<>(notices);
            sorted.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
            list = messages(Map.of(u.uid, sorted), u, u.get("clear_system"));
        } else {
            list = messages(userMsgs, u, 0);
        }
        Reply page = Reply.page(list, r.num("page", 1), PAGE);
        if (((List<?>) page.body.get("items")).isEmpty()) {
            throw new Fail(200001, "暂无消息");
        }
        return page;
    }
}
