// Stands in for the app's backend (which can't be had): system/ad/update config, ad strategy and
// positions, own ads and reward video ads, ad reporting, feedback, the "me" page entries and
// popups, uploads and the small pages/files the app loads (articles, web pages, images, video,
// apk) - plus the ad networks' HTTP APIs (API ad brands), answered with a plain ad built from the
// request when their hosts reach this server through the proxy (http, or https through the CONNECT tunnel).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.Accounts.User;
import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Handler;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Accounts.need;
import static stubserver.BackendServer.map;

/**
 * Answers the app's config, ad, feedback and page requests, and several ad networks' hosts, with
 * fixed JSON or JSON built from request fields. Counters, uploaded files and feedback lists live
 * in plain in-memory maps that all handlers share.
 */
final class AdsMisc {
    /** The newest app version; the app reports its fixed 1.0.0, so by default no update is offered. */
    private volatile String latestVersion = "1.0.0";
    /** The system config's novice red packet switch ("1" on). */
    volatile String noviceRedOpen = "1";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /**
     * These bytes are only an ftyp header box with nothing after it. Every /media/ path and every
     * .mp4 path therefore gets a file with no playable video, unlike a real MP4, which also
     * carries movie and media boxes.
     */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
    private static final String[] API_BRANDS = {"ZhiHe", "BeiYe", "BeiAi", "ShaiBo", "OPeng", "Vlion", "JiaTou", "XinYi"};

    private final BackendServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> feedback = new HashMap<>();
    /** Ad strategy per scene: the repair channel, then the channels handed out (see adChannels). */
    private final Map<String, String[]> sceneChannels = new HashMap<>();

    AdsMisc(BackendServer s) {
        server = s;
        s.route("/v1/system_config", r -> Reply.ok(null).with("server_url", server.baseUrl()).with("web_url", server.baseUrl())
                .with("share_url", server.baseUrl() + "/share").with("novice_red_open", noviceRedOpen).with("walk_list", List.of(
                        map("url", server.baseUrl() + "/web/task", "img", server.baseUrl() + "/img/walk-task.png", "title", "任务中心", "desc", "做任务赚金币"),
                        map("url", server.baseUrl() + "/web/invite", "img", server.baseUrl() + "/img/walk-invite.png", "title", "邀请好友", "desc", "邀请好友得红包"))));
        s.route("/v1/update", this::update);
        s.route("/v1/active_user_config", r -> Reply.ok(null).with("tonji_status", "1").with("tonji_time", 5));
        s.route("/v1/collect_start", r -> Reply.ok(map("starts", count("start:" + r.get("device_id", "-")),
                "os_version", r.get("os_version"), "net", r.get("net"))));
        s.route("/v1/ad_config", r -> Reply.ok(map("flowad_ad", 1, "home_flowad", 1, "third_flow_ad", 1, "home_pos", 3,
                "home_ad_interval", 5, "home_ad_from_position", 3, "little_video_flowad", 1, "little_video_ad_interval", 5,
                "little_video_ad_from_position", 3, "video_list_ad_interval", 5, "video_list_ad_from_position", 3,
                "sub_channel_flowad", 1, "sub_channel_pos", 3, "rank_list_flowad", 0, "rank_list_pos", 3,
                "recommend_video_ad_position", List.of(position("QQ", "QQ_RECOMMEND_VIDEO")), "recommend_video_flowad", 1,
                "recommend_video_ad_interval", 4, "recommend_video_ad_from_position", 2, "ks_little_video_flowad", 0,
                "ks_little_video_ad_interval", 5, "ks_little_video_ad_from_position", 3, "words", List.of("广告", "推广"),
                "screen_ad", 1, "third_screen_ad", 1, "ad_download_single_page", 1, "article_banner_ad", 1,
                "article_show_expand", 1, "top_slip_max_times", 3, "read_max_time", 60, "read_video_max_time", 90,
                "show_share_reward", 1, "show_bottom_share_reward", 1)));
        s.route("/v1/ad_collect", r -> Reply.ok(map("count",
                count("collect:" + r.get("ad_id", "-") + ":" + r.get("action", "-") + ":" + r.get("scene", "-")))));
        s.route("/v1/collect_flower", r -> Reply.ok(map("count", count("flower:" + r.need("account_id")))));
        s.route("/v1/upload_image", r -> {
            User u = need(r);
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) {
                throw new Fail(200400, "请选择图片");
            }
            String name = "task-" + u.uid + "-" + r.get("task_id", "0") + "-" + r.get("pos", "0") + "-" + u.add("images", 1) + ".jpg";
            return Reply.ok(null).with("photo", store(name, image));
        });
        s.route("/v1/reward_video_config", r -> Reply.ok(map("show_reward_video", 1,
                "banner_image", server.baseUrl() + "/img/reward_video.png", "v_type", "reward_video", "positions", rewardPositions())));
        s.route("/v1/reward_video_ad", this::rewardVideoAd);
        s.route("/v1/feedback_list", r -> Reply.ok(feedback(need(r).uid)));
        s.route("/v1/post_feedback", r -> {
            User u = need(r);
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                throw new Fail(200400, "请输入内容");
            }
            List<Map<String, Object>> list = feedback(u.uid);
            list.add(feedbackMessage(u.nickname, content, 0));
            list.add(feedbackMessage("客服", "已收到您的反馈：" + content, 1));
            return Reply.ok(null);
        });
        s.route("/api/configExplain", r -> Reply.ok(map("send_sms_desc", "<p>验证码已通过短信发送，5分钟内有效</p>",
                "ad_download_prompt", "正在下载推广应用", "article_share_prompt", "分享文章得金币", "font_set_describe", "调整文章字号")));
        s.route("/api/adStrategy", r -> {
            Map<String, Object> strategy = map();
            for (String scene : new String[]{"splash", "article", "little_video", "video", "video_related_recommend", "ks_little_video", "lock_screen_list"}) {
                String[] set = sceneChannels.getOrDefault(scene, new String[]{"YOUTH", "QQ", "BAIDU", "ZhiHe"});
                List<Object> positions = new ArrayList<>();
                List<Object> ratios = sceneChannels.containsKey(scene) ? new ArrayList<>() : List.of(50, 30, 20);
                for (int i = 1; i < set.length; i++) {
                    positions.add(scenePosition(set[i], scene));
                    if (sceneChannels.containsKey(scene)) {
                        ratios.add(100 / (set.length - 1));
                    }
                }
                strategy.put(scene, map("repair_channel", scenePosition(set[0], scene), "ratios", ratios, "adPositions", positions));
            }
            return Reply.ok(strategy);
        });
        s.route("/api/adOpenscreen", r -> Reply.ok(localAd(count("openscreen"), r.get("screen_size", "1080x1920"))));
        s.route("/api/adList", r -> {
            List<Object> ads = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                ads.add(localAd(i, "img" + r.get("img_type", "1")));
            }
            return Reply.ok(ads).next(false);
        });
        s.route("/api/adCensus", r -> Reply.ok(map("count", count("census:" + r.need("param")))));
        s.route("/api/appInstall", r -> Reply.ok(map("count", count("install:" + r.get("pkg", "-") + ":" + r.get("action", "-")))));
        s.route("/api/popup", r -> Reply.ok(map("image", server.baseUrl() + "/img/popup.png", "pop_type", 0,
                "update_time", BackendServer.today(), "jump_type", 0, "web_type", 0, "url", server.baseUrl() + "/web/activity",
                "center_popup", map("image", server.baseUrl() + "/img/center_popup.png", "pop_type", 0, "update_time", BackendServer.today(),
                        "jump_type", 0, "web_type", 0, "url", server.baseUrl() + "/web/activity"))));
        s.route("/api/userCenterEntrance", r -> Reply.ok(entrances()));
        s.route("/advert/v1/lists", r -> fhsj(r, "AdMykd"));
        Handler plain = r -> {
            String brand = r.host.substring(0, r.host.indexOf('.'));
            String pos = r.get("posid");
            return Reply.json(map("ads", pos == null ? List.of() : List.of(map("id", brand + "-" + pos, "title", brand + " 广告 " + pos,
                    "desc", "来自" + brand + "的推广", "image", img(brand, pos), "click_url", landing(brand, pos),
                    "imp", List.of(track(brand, pos, "imp")), "clk", List.of(track(brand, pos, "clk"))))));
        };
        for (String host : new String[]{"zhihe.example", "beiye.example", "beiai.example", "shaibo.example", "openg.example"}) {
            s.host(host, plain);
        }
        s.host("a.vlion.cn", r -> {
            String pos = r.get("tagid");
            return Reply.json(pos == null ? map() : map("cid", "vlion-" + pos, "imgurl", img("vlion", pos), "app_name", "Vlion",
                    "ldp", landing("vlion", pos), "imp_tracking", List.of(track("vlion", pos, "imp")),
                    "clk_tracking", List.of(track("vlion", pos, "clk")), "dp_tracking", List.of(), "conv_tracking", List.of(),
                    "nativead", map("img", List.of(map("url", img("vlion", pos))), "title", "Vlion 广告 " + pos,
                            "desc", "来自Vlion的推广", "ldp", landing("vlion", pos))));
        });
        s.host("app.unionfi.cn", r -> {
            // the query is encrypted with the app's placeholder key: the ad is built from its presence only
            String pos = r.get("p") == null ? null : "p" + Math.abs(r.get("p").hashCode() % 1000);
            return Reply.json(pos == null ? map() : map("banner", map("imgSrc", img("yingna", pos), "title", "YingNa 广告",
                    "desc", "来自YingNa的推广", "clcUrl", landing("yingna", pos), "interaction", 1,
                    "callbackNoticeUrls", List.of(track("yingna", pos, "imp")), "clickNoticeUrls", List.of(track("yingna", pos, "clk")))));
        });
        s.host("x.fastapi.net", r -> {
            String pos = r.get("si");
            return Reply.json(pos == null ? map() : map("reqid", "hz-" + count("huzhong"), "ad", List.of(map("aid", "hz-" + pos,
                    "src", img("huzhong", pos), "title", "HuZhong 广告 " + pos, "url", landing("huzhong", pos), "action", 1,
                    "app", map("name", "HuZhong", "package_name", "", "icon_url", img("huzhong", "icon")),
                    "imp", map("0", List.of(track("huzhong", pos, "imp"))), "clk", List.of(track("huzhong", pos, "clk"))))));
        });
        Handler clk = r -> {
            String brand = r.host.startsWith("api.aiclk") ? "dianguan" : "jumai";
            String pos = jsonPath(r, "adslot", "id");
            return Reply.json(pos == null ? map() : map("ads", map("native_material", map("type", 1, "interaction_type", 1,
                    "image_snippet", map("title", brand + " 广告 " + pos, "c_url", landing(brand, pos), "url", img(brand, pos),
                            "ext_urls", List.of(), "imp", List.of(track(brand, pos, "imp")), "clk", List.of(track(brand, pos, "clk")))))));
        };
        s.host("api.aiclk.com", clk);
        s.host("api.iclicash.com", clk);
        s.host("ads.hayseen.com", r -> {
            String pos = r.get("si");
            return Reply.json(pos == null ? map() : map("ad", List.of(map("src", img("fanwei", pos), "landing_url", landing("fanwei", pos),
                    "imp_tracking", List.of(track("fanwei", pos, "imp")), "click_tracking", List.of(track("fanwei", pos, "clk"))))));
        });
        s.host("api.mobrtb.com", r -> {
            JsonElement ads = json(r).get("ads");
            String pos = ads != null && ads.isJsonArray() && ads.getAsJsonArray().size() > 0
                    ? ads.getAsJsonArray().get(0).getAsJsonObject().get("place_token").getAsString() : null;
            return Reply.json(pos == null ? map() : map("ads", List.of(map("title", "XinYi 广告 " + pos, "desc", "来自XinYi的推广",
                    "target_url", landing("xinyi", pos), "image_url", img("xinyi", pos), "imp_trackers", List.of(track("xinyi", pos, "imp")),
                    "click_trackers", List.of(track("xinyi", pos, "clk")), "download_begin_trackers", List.of(),
                    "download_end_trackers", List.of(), "installed_trackers", List.of()))));
        });
        s.host("s.adxvip.com", r -> {
            String pos = r.get("pid");
            return Reply.json(pos == null ? map() : map("adurl", img("jiatou", pos), "title", "JiaTou 广告 " + pos,
                    "click", landing("jiatou", pos), "landingpage_url", landing("jiatou", pos), "app_icon", img("jiatou", "icon"),
                    "pm", List.of(track("jiatou", pos, "imp")), "cm", List.of(track("jiatou", pos, "clk"))));
        });
        s.host("bls.funhan.cn", r -> fhsj(r, "FHSJ"));
        s.host("api.htp.hubcloud.com.cn", r -> {
            JsonElement req = json(r).get("adReqInfo");
            String pos = req != null && req.isJsonArray() && req.getAsJsonArray().size() > 0
                    ? req.getAsJsonArray().get(0).getAsJsonObject().get("spaceID").getAsString() : null;
            return Reply.json(pos == null ? map() : map("spaceInfo", List.of(map("adResponse", List.of(map(
                    "contentInfo", List.of(map("adcontentSlot", List.of(map("content", img("amap", pos))))),
                    "interactInfo", map("landingPageUrl", landing("amap", pos), "thirdpartInfo", List.of(map(
                            "viewUrl", track("amap", pos, "imp"), "clickUrl", track("amap", pos, "clk"))))))))));
        });
        s.host("app.adinall.com", r -> {
            String pos = r.get("adid");
            return Reply.json(pos == null ? map() : map("ads", List.of(map("displaytitle", "AdInall 广告 " + pos,
                    "displaytext", "来自AdInall的推广", "imgurl", img("adinall", pos), "clickurl", landing("adinall", pos), "adct", 1,
                    "video", map("url", server.baseUrl() + "/media/adinall-" + pos + ".mp4", "logo", img("adinall", "logo"),
                            "desc", "AdInall 视频", "duration", 15, "keepdur", 15, "c_url", landing("adinall", pos), "mimetype", 2,
                            "impurls", List.of(track("adinall", pos, "imp")), "clkurls", List.of(track("adinall", pos, "clk")),
                            "playtracksinfo", List.of())))));
        });
    }

    // ------------------------------------------------------------------ helpers

    private int count(String key) {
        return counts.merge(key, 1, Integer::sum);
    }

    /** Keeps an uploaded file; its url is served by this server. */
    String store(String name, byte[] data) {
        files.put(name, data);
        return server.baseUrl() + "/upload/" + name;
    }

    Map<String, Object> position(String channel, String positionId) {
        return map("adCount", 1, "appId", channel.toUpperCase(Locale.US) + "_APP_ID", "appKey", channel.toUpperCase(Locale.US) + "_APP_KEY",
                "positionId", positionId, "channel", channel, "mode", "0", "img_type", 1, "minLimit", 0, "simple_img", 1, "big_img", 1,
                "adslot_width", "640", "adslot_height", "360", "adtype", "1");
    }

    /**
     * The ad strategy the server hands out for a scene from now on: the repair channel, then the
     * channels chosen by weight (equal). "CHANNEL:ID" sets the position id ("QQ:" - an empty one).
     */
    void adChannels(String scene, String... channels) {
        sceneChannels.put(scene, channels);
    }

    private Map<String, Object> scenePosition(String channel, String scene) {
        int colon = channel.indexOf(':');
        return colon < 0 ? position(channel, channel.toUpperCase(Locale.US) + "_" + scene.toUpperCase(Locale.US))
                : position(channel.substring(0, colon), channel.substring(colon + 1));
    }

    List<Object> apiPositions() {
        List<Object> list = new ArrayList<>();
        for (String brand : API_BRANDS) {
            list.add(position(brand, brand.toUpperCase(Locale.US) + "_READ"));
        }
        return list;
    }

    List<Object> rewardPositions() {
        return List.of(position("Callarex", "CALLAREX_REWARD_VIDEO"), position("ZhiHe", "ZHIHE_REWARD_VIDEO"), position("AdInall", "ADINALL_REWARD_VIDEO"));
    }

    private String img(String brand, String pos) {
        return server.baseUrl() + "/img/ad-" + brand + "-" + pos + ".png";
    }

    private String landing(String brand, String pos) {
        return server.baseUrl() + "/web/ad?brand=" + brand + "&pos=" + pos;
    }

    private String track(String brand, String pos, String event) {
        return server.baseUrl() + "/track?brand=" + brand + "&pos=" + pos + "&ev=" + event;
    }

    private static JsonObject json(Req r) {
        try {
            JsonElement e = JsonParser.parseString(r.text());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String jsonPath(Req r, String object, String key) {
        JsonElement o = json(r).get(object);
        JsonElement v = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** FHSJ's reply shape (also AdMykd's, whose request goes to this server's /advert/v1/lists). */
    private Reply fhsj(Req r, String brand) {
        String pos = jsonPath(r, "reqInfo", "adSlotId");
        if (pos == null) {
            return Reply.json(map("result", map("ads", List.of())));
        }
        return Reply.json(map("result", map("ads", List.of(map("materialMetas", List.of(map("title", brand + " 广告 " + pos,
                "desc", "来自" + brand + "的推广", "clickUrl", landing(brand, pos), "materialWidth", 960, "materialHeight", 640,
                "imageSrcs", List.of(img(brand, pos)), "iconSrcs", List.of(img(brand, "icon")), "appName", "", "packageName", "", "dpUrl", "")),
                "adTracking", List.of(map("trackingEventType", 0, "trackingUrls", List.of(track(brand, pos, "imp"))),
                        map("trackingEventType", 1, "trackingUrls", List.of(track(brand, pos, "clk")))))))));
    }

    private Map<String, Object> localAd(int id, String size) {
        return map("id", id, "title", "自营广告 " + id, "desc", "自营推广内容", "imageUrl", server.baseUrl() + "/img/local-ad-" + id + "-" + size + ".png",
                "iconUrl", server.baseUrl() + "/img/local-ad-icon.png", "imgList", List.of(), "wapUrl", server.baseUrl() + "/web/ad?brand=youth&pos=" + id,
                "appUrl", "", "appPackage", "", "isDownloadApp", false, "isAPP", 0, "adPatternType", 1, "stay_time", 3, "skip_btn", 1);
    }

    private Reply rewardVideoAd(Req r) {
        String spot = r.get("ad_spot_id");
        if (r.get("app_id") == null || spot == null) {
            return Reply.json(map("error", "no ad"));
        }
        count("reward_video:" + spot);
        return Reply.json(map("id", "rv-" + spot, "video", server.baseUrl() + "/media/reward-" + spot + ".mp4",
                "title", "激励视频 " + spot, "image", img("callarex", spot), "url", landing("callarex", spot)));
    }

    void latestVersion(String version) {
        latestVersion = version;
    }

    /** update: a client older than latestVersion is offered it; no app_version, no offer. */
    private Reply update(Req r) {
        String mine = r.get("app_version");
        String latest = latestVersion;
        boolean older = mine != null && compare(mine, latest) < 0;
        return Reply.ok(map("is_open", older ? 1 : 0, "is_coerce", 0, "url", server.baseUrl() + "/apk/app-" + latest + ".apk",
                "title", "发现新版本 " + latest, "app_version", latest,
                "description", "<p>1. 提现更快</p><p>2. 修复已知问题</p>", "apk_size", "12.3M", "popup_num", 3));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private List<Map<String, Object>> feedback(String uid) {
        return feedback.computeIfAbsent(uid, k -> new ArrayList<>(List.of(feedbackMessage("客服", "您好，有问题请留言，我们会尽快回复。", 1))));
    }

    void feedbackGreetingAt(String uid, long seconds) {
        feedback.remove(uid);
        feedback(uid).get(0).put("time", seconds);
    }

    private static Map<String, Object> feedbackMessage(String nickname, String content, int admin) {
        return map("nickname", nickname, "image", "", "content", content,
                "time", BackendServer.now() / 1000, "is_admin", admin, "is_image", 0, "width", 0, "height", 0);
    }

    private List<Object> entrances() {
        String web = server.baseUrl() + "/web/";
        List<Object> grid = List.of(entry("走路赚钱", web + "walk", null, 0), entry("开宝箱", web + "chest", null, 0),
                entry("试玩赚钱", web + "wall", null, 1), entry("邀请好友", web + "invite", null, 1));
        Map<String, Object> gridRow = map("item_type", 7, "item_title", "赚钱任务", "item_data", grid);
        Map<String, Object> invite = map("item_type", 1, "name", "邀请好友赚金币", "desc", "每邀请一位好友得1元", "url", web + "invite",
                "js_bridge", 1, "image", "", "need_login", 1);
        Map<String, Object> weapp = entry("小程序", "", "jumpToMiniProgram", 0);
        weapp.putAll(map("appid", "wx_weapp_demo", "serid", "gh_weapp_demo", "path", "pages/index/index"));
        return List.of(gridRow, invite, entry("任务中心", web + "task", "task_center", 1), entry("消息中心", "", "message_center", 1),
                entry("试玩应用", "", "jumpToXianWan", 1), weapp, entry("给我们评分", "", "user_review", 0),
                entry("我的收藏", "", "collect", 1), entry("意见反馈", "", "feedback", 1), entry("帮助中心", web + "user/helpcenter", null, 0), entry("检查更新", "", "check_update", 0),
                entry("设置", "", "user_setting", 0));
    }

    private Map<String, Object> entry(String name, String url, String action, int needLogin) {
        return map("item_type", 2, "name", name, "title", name, "url", url, "action", action, "js_bridge", 1,
                "icon", server.baseUrl() + "/img/entry-" + Math.abs(name.hashCode()) + ".png", "image", "", "need_login", needLogin);
    }

    // ------------------------------------------------------------------ pages and files

    /** Pages and files under a path prefix, null when none serves the path. */
    Handler page(String path) {
        if (path.startsWith("/article/")) {
            return r -> html(server.articles.articleHtml(path.substring(9).replace(".html", "")));
        }
        if (path.startsWith("/share/")) {
            return r -> html(server.articles.sharePage(path.substring(7), r.p));
        }
        if (path.startsWith("/img/")) {
            // Every /img/ path gets the same fixed PNG bytes whatever its name. The brand,
            // position, size or entry hash encoded in the image URLs built above never changes the
            // picture served.
            return r -> Reply.raw(200, "image/png", PNG);
        }
        if (path.startsWith("/upload/")) {
            return r -> {
                byte[] data = files.get(path.substring(8));
                return data == null ? Reply.raw(404, "text/plain", "not found") : Reply.raw(200, "image/jpeg", data);
            };
        }
        if (path.startsWith("/lottie/") && path.endsWith(".json")) {
            // a Lottie animation of the named length in frames (30 a second), e.g. /lottie/popup-60.json
            String frames = path.replaceAll(".*-(\\d+)\\.json$|.*", "$1");
            // The animation served has an empty layers list, so only its frame count comes from
            // the path and it draws nothing. A path without the -digits suffix, such as
            // /lottie/popup.json, leaves frames empty and gets 404.
            return r -> frames.isEmpty() ? Reply.raw(404, "text/plain", "not found") : Reply.raw(200, "application/json",
                    "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":" + frames + ",\"w\":100,\"h\":100,\"nm\":\"popup\",\"layers\":[]}");
        }
        if (path.startsWith("/media/")) {
            return r -> Reply.raw(200, "video/mp4", MP4);
        }
        if (path.startsWith("/apk/")) {
            // The body is the four-byte zip signature followed by the path text, not a real
            // archive. Anything that tries to unpack or install the update APK from /apk/ cannot
            // open it.
            return r -> Reply.raw(200, "application/vnd.android.package-archive", ("PK\3\4" + path).getBytes(StandardCharsets.ISO_8859_1));
        }
        if (path.equals("/track")) {
            return r -> {
                count("track:" + r.get("brand") + ":" + r.get("pos") + ":" + r.get("ev"));
                return Reply.raw(200, "image/png", PNG);
            };
        }
        if (path.startsWith("/web/")) {
            return r -> {
                String name = path.substring(5);
                User u = r.user;
                String body = "<h1>" + name + "</h1>" + (u == null ? "" : "<p>用户 " + u.uid + " 金币 " + u.score + " 余额 " + u.money() + "元</p>")
                        + ("ad".equals(name) ? "<p>" + r.get("brand") + " 广告 " + r.get("pos") + "</p>" : "");
                return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>" + body + "</body></html>");
            };
        }
        return null;
    }

    /** The placeholder hosts of the stand-ins (ad.example, cdn.example…): files by extension, else a page. */
    Reply example(Req r) {
        String path = r.path.toLowerCase(Locale.US);
        if (path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
            return Reply.raw(200, "image/png", PNG);
        }
        if (path.endsWith(".mp4")) {
            return Reply.raw(200, "video/mp4", MP4);
        }
        if (path.endsWith(".apk") || path.endsWith(".zip")) {
            // As with /apk/, a .apk or .zip path on these hosts gets only the zip signature plus
            // the lowercased path, not a real archive.
            return Reply.raw(200, "application/octet-stream", ("PK\3\4" + path).getBytes(StandardCharsets.ISO_8859_1));
        }
        count("example:" + r.host + r.path);
        return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.host + "</title></head><body><h1>"
                + r.host + r.path + "</h1></body></html>");
    }

    private static Reply html(String page) {
        return page == null ? Reply.raw(404, "text/html; charset=utf-8", "<html><body>链接无效</body></html>")
                : Reply.raw(200, "text/html; charset=utf-8", page);
    }

    /** How often a counted event happened (ad collects, tracking hits, starts…), for tests. */
    int counted(String key) {
        return counts.getOrDefault(key, 0);
    }
}
