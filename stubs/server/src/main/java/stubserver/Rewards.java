// Stands in for the app's backend (which can't be had): coins and rewards - the time-period
// chest and its popups, lock-screen unlock, novice icon, red packets, walk steps and step rewards,
// web/ad tasks, shares, app wall and its sign-in - and withdrawals (WeChat, Alipay, phone credit)
// with their config, balance/binding/amount checks and records.
package stubserver;

import com.google.gson.reflect.TypeToken;
import stubserver.Accounts.User;
import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Accounts.COINS_PER_YUAN;
import static stubserver.Accounts.login;
import static stubserver.Accounts.need;
import static stubserver.BackendServer.map;

final class Rewards {
    private static final long CHEST_PERIOD = 3600_000L, BUBBLE_PERIOD = 30 * 60_000L;
    private static final String[] CHEST_POPUPS = {"new_activity_dialog_1", "new_activity_dialog", "baidu_ad_dialog"};
    private static final int[][] PHASES = {{3000, 50}, {6000, 100}, {10000, 200}};
    private static final int[] BUBBLE_STEPS = {0, 1000, 3000};
    private static final int TASK_SCORE = 20, TASK_READS = 5;
    /** Withdrawal tiers per platform: title, yuan, once only. */
    private static final Object[][] WECHAT = {{"0.3", 0.3, true}, {"1", 1.0, false}, {"5", 5.0, false}, {"10", 10.0, false}, {"20", 20.0, false}};
    private static final Object[][] ALIPAY = {{"0.3", 0.3, true}, {"1", 1.0, false}, {"5", 5.0, false}, {"10", 10.0, false}, {"50", 50.0, false}};
    private static final Object[][] PHONE = {{"10", 10.0, false}, {"20", 20.0, false}, {"30", 30.0, false}, {"50", 50.0, false}};

    private final BackendServer server;
    private final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<>();
    private final Map<String, Integer> wallStock = new HashMap<>();
    private final Map<String, Integer> topCounts = new HashMap<>();
    private int nextOrder = 1;

    Rewards(BackendServer s) {
        server = s;
        for (int i = 1; i <= 5; i++) {
            wallStock.put(String.valueOf(i), i == 5 ? 0 : 100);
        }
        s.route("/v1/get_box_config", r -> {
            long wait = chestWait(need(r));
            return Reply.ok(map("open_box_status", 1, "box_status", wait == 0 ? "0" : "1", "box_task_time", wait / 1000));
        });
        s.route("/v1/treasure_chest", this::chest);
        s.route("/v1/complete_unlock", r -> {
            User u = need(r);
            if (BackendServer.now() - u.get("unlock_at") < BUBBLE_PERIOD) {
                throw new Fail(200400, "解锁奖励稍后再来");
            }
            u.counters.put("unlock_at", BackendServer.now());
            u.credit(10);
            return Reply.ok(map("score", 10));
        });
        s.route("/v1/article_lock_config", r -> {
            boolean unlock = r.user != null && BackendServer.now() - r.user.get("unlock_at") >= BUBBLE_PERIOD;
            return Reply.ok(map("article_config", map("article_show", 1, "article_position", 2, "article_read_time", 30,
                    "article_button_text", "阅读30秒领金币"), "unlock_config", map("unlock_show", unlock ? 1 : 0, "unlock_text", "解锁领10金币")));
        });
        s.route("/v1/get_noviceico", r -> {
            User u = r.user;
            boolean show = u == null || !u.marks.contains("novice_closed") && u.onewithdraw == 0;
            return Reply.ok(map("is_novice_show", show ? 1 : 0, "need_param", 1, "novice_url", server.baseUrl() + "/web/novice",
                    "novice_icon", server.baseUrl() + "/img/novice.png", "tag", "novice"));
        });
        s.route("/v1/update_icon_click", r -> {
            User u = need(r);
            if ("1".equals(r.get("click_type"))) {
                u.mark("novice_closed");
            }
            return Reply.ok(map("clicks", u.add("novice_clicks", 1)));
        });
        s.route("/v1/get_new_user_red_packet", r -> Reply.ok(map("red_packet_img", server.baseUrl() + "/img/red_packet.png",
                "received", need(r).isNewred)));
        s.route("/v1/new_red_packet_score", r -> {
            long score = redPacket(need(r), 1);
            return Reply.ok(map("status", "1", "score", String.valueOf(score)));
        });
        s.route("/api/userNoticeRed", r -> Reply.ok(map("money", yuan(redPacket(need(r), 1)))));
        s.route("/api/apprenticeRed", r -> Reply.ok(map("money", yuan(redPacket(need(r), 2)))));
        s.route("/api/inviteRed", r -> Reply.ok(map("money", yuan(redPacket(need(r), 3)))));
        s.route("/v1/logout_dialog", r -> {
            boolean ready = r.user != null && chestWait(r.user) == 0;
            // a ready chest asks the user to stay; otherwise a logged-in user leaves past an exit ad
            return Reply.ok(map("is_popup", ready ? 1 : 0, "img", server.baseUrl() + "/img/chest.png", "jump_type", 0,
                    "url", server.baseUrl() + "/web/task", "logout_show_dialog", r.user != null && !r.user.guest && !ready ? 1 : 0,
                    "baidu_ad_app_id", "BAIDU_APP_ID",
                    "baidu_ad_position_id", "BAIDU_EXIT_POSITION", "title", ready ? "宝箱可以开启了，确定要离开吗？" : "确定要离开吗？"));
        });
        s.route("/v1/walk_score_status", this::walkStatus);
        s.route("/v1/walk_score_callback", this::walkClaim);
        s.route("/v1/mystery_callback", r -> {
            User u = need(r);
            int num = Math.max(1, r.num("task_num", 1));
            if (!u.mark("mystery:" + BackendServer.today() + ":" + r.need("task_id"))) {
                throw new Fail(200400, "今日已领取");
            }
            u.add("mystery:" + BackendServer.today(), 1);
            u.credit(10L * num);
            return Reply.ok(map("score", String.valueOf(10 * num)));
        });
        for (String tag : new String[]{"task_record_start", "task_red_start", "task_ad_status", "task_article_record"}) {
            s.route("/v1/" + tag, this::taskProgress);
        }
        s.route("/v1/task_record_end", this::taskEnd);
        s.route("/v1/task_ad_callback", this::taskCallback);
        s.route("/v1/task_red_callback", this::taskCallback);
        s.route("/api/top_count", r -> Reply.ok(map("count", topCounts.merge(r.get("task_id", "-"), 1, Integer::sum))));
        s.route("/v1/read_ad_config", r -> {
            long seen = r.user == null ? 0 : r.user.get("read_ad:" + BackendServer.today());
            return Reply.ok(map("ad_score_num", 10, "ad_max_num", Math.max(0, 5 - seen), "ad_positions", server.misc.apiPositions()));
        });
        s.route("/v1/mystery_ad_config", r -> {
            List<Object> channels = BackendServer.GSON.fromJson(r.get("channels", "[]"), new TypeToken<List<Object>>() { }.getType());
            long done = r.user == null ? 0 : r.user.get("mystery:" + BackendServer.today());
            return Reply.ok(map("ad_place", channels.isEmpty() ? -1 : (int) (done % channels.size())));
        });
        s.route("/v1/shake_ad_red", r -> {
            User u = need(r);
            if (BackendServer.now() - u.get("shake_at") < 10 * 60_000L) {
                throw new Fail(200400, "红包还在路上，稍后再摇");
            }
            u.counters.put("shake_at", BackendServer.now());
            u.credit(20);
            return Reply.ok(map("score", 20));
        });
        s.route("/v1/reward_video_channel", this::rewardVideo);
        s.route("/v1/share_number", this::shareReward);
        s.route("/v1/share_material", this::shareReward);
        s.route("/v1/review_app", r -> once(need(r), "review_app", 100));
        s.route("/v1/down_app_complete", r -> once(need(r), "down_app:" + r.need("app_id"), 100));
        s.route("/v1/withdraw_config", r -> Reply.ok(List.of(
                map("type", 0, "icon", server.baseUrl() + "/img/wechat.png", "title", "微信提现", "des", "秒到账", "url", "",
                        "open_type", 0, "need_param", 0, "need_bind_wx", 1, "need_bind_mobile", 0),
                map("type", 3, "icon", server.baseUrl() + "/img/alipay.png", "title", "支付宝提现", "des", "1-3个工作日到账", "url", "",
                        "open_type", 0, "need_param", 0, "need_bind_wx", 0, "need_bind_mobile", 1),
                map("type", 1, "icon", server.baseUrl() + "/img/phone.png", "title", "话费充值", "des", "充值到手机", "url", "",
                        "open_type", 0, "need_param", 0, "need_bind_wx", 0, "need_bind_mobile", 0),
                map("type", 2, "icon", server.baseUrl() + "/img/exchange.png", "title", "金币兑换", "des", "用金币兑换礼品",
                        "url", server.baseUrl() + "/web/exchange", "open_type", 0, "need_param", 1, "need_bind_wx", 0, "need_bind_mobile", 0))));
        s.route("/v1/apply_money_config", this::moneyConfig);
        s.route("/v1/withdrawalnewstatus", this::withdrawStatus);
        s.route("/v1/wechat_user_cash", r -> cash(r, "wechat"));
        s.route("/v1/alipay_user_cash", r -> cash(r, "alipay"));
        s.route("/v1/phone_cash", r -> cash(r, "mobile"));
        s.route("/api/withdrawList", r -> Reply.page(withdrawals.getOrDefault(login(r).uid, List.of()), r.num("page", 1), 10));
        s.route("/api/wall_list", r -> Reply.ok(map("list", wall(need(r), false))));
        s.route("/api/welfare_list", r -> Reply.ok(map("list", wall(need(r), true))));
        s.route("/api/app_wall_installed_report", r -> {
            User u = need(r);
            List<String> pkgs = BackendServer.GSON.fromJson(r.get("packages", "[]"), new TypeToken<List<String>>() { }.getType());
            pkgs.forEach(p -> u.mark("wall_installed:" + p));
            return Reply.ok(map("count", pkgs.size()));
        });
        s.route("/api/appWallUserSignInfo", this::wallSignInfo);
        s.route("/v1/app_wall_sign", this::wallSign);
        s.route("/api/app_wall_gain", this::wallGain);
        s.route("/v1/wall_click", r -> {
            User u = need(r);
            String id = wallApp(r.need("id"));
            u.counters.put("wall_start:" + id, BackendServer.now());
            u.counters.put("wall:" + id, Math.max(1, u.get("wall:" + id)));
            return Reply.ok(null);
        });
        s.route("/v1/wall_reward", this::wallReward);
    }

    static String yuan(long coins) {
        return String.format(java.util.Locale.US, "%.2f", coins / (double) COINS_PER_YUAN);
    }

    private static Reply once(User u, String mark, long score) {
        long got = u.mark(mark) ? score : 0;
        u.credit(got);
        return Reply.ok(null).with("score", got);
    }

    // ------------------------------------------------------------------ chest and red packets

    private static long chestWait(User u) {
        return Math.max(0, u.get("chest_next") - BackendServer.now());
    }

    /** treasure_chest: opens once an hour; the popup kind cycles with the number of openings. */
    private Reply chest(Req r) {
        User u = need(r);
        if (chestWait(u) > 0) {
            throw new Fail(200400, "宝箱还未到开启时间");
        }
        long count = u.add("chests", 1);
        long score = 20 + (count - 1) % 5 * 10;
        u.credit(score);
        u.counters.put("chest_next", BackendServer.now() + CHEST_PERIOD);
        List<Object> tasks = List.of(map("title", "阅读文章", "des", "每篇奖励10金币"), map("title", "走路赚钱", "des", "每100步奖励1金币"));
        List<Object> articles = new ArrayList<>();
        return Reply.ok(map("status", "1", "score", String.valueOf(score), "title", "恭喜获得" + score + "金币",
                "pop_type", CHEST_POPUPS[(int) ((count - 1) % CHEST_POPUPS.length)], "jump", 2, "box_task_time", CHEST_PERIOD / 1000,
                "article_list", articles, "image", server.baseUrl() + "/img/chest.png", "url", server.baseUrl() + "/web/task",
                "today_earn", String.valueOf(u.get("earn:" + BackendServer.today())), "button_text", "去赚更多",
                "not_pop_dialog", 0, "task_items", tasks, "baidu_ad_app_id", "BAIDU_APP_ID", "baidu_ad_position_id", "BAIDU_CHEST_POSITION",
                "reward_coin_des", "宝箱奖励" + score + "金币", "download_reward_coin_des", "下载应用再得100金币"));
    }

    /** Red packets once each: 1 new user (0.30 yuan), 2 apprentice (1 yuan), 3 invite (0.50 yuan); coins credited. */
    private static long redPacket(User u, int type) {
        long coins = type == 1 ? 3000 : type == 2 ? 10000 : 5000;
        boolean first = type == 1 ? u.isNewred == 0 : type == 2 ? u.isNewapprenred == 0 : u.isInvitePacket == 0;
        if (!first) {
            throw new Fail(200400, "已经领取过了");
        }
        if (type == 1) {
            u.isNewred = 1;
        } else if (type == 2) {
            u.isNewapprenred = 1;
        } else {
            u.isInvitePacket = 1;
        }
        u.credit(coins);
        return coins;
    }

    // ------------------------------------------------------------------ walk

    private static long steps(User u, Req r) {
        String key = "steps:" + BackendServer.today();
        long steps = Math.max(u.get(key), r.lng("step", 0));
        u.counters.put(key, steps);
        return steps;
    }

    /** The claimable coins of a luck bubble (1..3): reached its steps and not claimed in the last half hour. */
    private static long bubble(User u, int i, long steps) {
        if (steps < BUBBLE_STEPS[i - 1] || BackendServer.now() - u.get("bubble_at:" + i) < BUBBLE_PERIOD) {
            return 0;
        }
        return i == 1 ? 10 + u.get("bubbles:1") % 3 * 5 : i * 10;
    }

    private static long exchangeable(User u, long steps) {
        return Math.min(steps, 10000) / 100 - u.get("exchanged:" + BackendServer.today());
    }

    private static int phase(User u) {
        int p = 0;
        while (p < PHASES.length && u.marks.contains("phase:" + BackendServer.today() + ":" + p)) {
            p++;
        }
        return p;
    }

    private Reply walkStatus(Req r) {
        User u = login(r);
        long steps = steps(u, r);
        int p = phase(u);
        Map<String, Object> phases;
        if (p == PHASES.length) {
            phases = map("step_phases_desc", "今日阶段奖励已领完", "is_score", "0", "btn", "已领完");
        } else if (steps >= PHASES[p][0]) {
            phases = map("step_phases_desc", "今日已走满" + PHASES[p][0] + "步", "is_score", "1", "btn", "领取" + PHASES[p][1] + "金币");
        } else {
            phases = map("step_phases_desc", "走满" + PHASES[p][0] + "步可领" + PHASES[p][1] + "金币", "is_score", "0",
                    "btn", "还差" + (PHASES[p][0] - steps) + "步");
        }
        return Reply.ok(map("today_step_num", String.valueOf(steps), "today_step_score_num", String.valueOf(u.get("walk_earn:" + BackendServer.today())),
                "step_exchange_maxnum", "10000", "step_exchange_score", String.valueOf(exchangeable(u, steps)), "step_phases_config", phases,
                "score_status", map("walk_score_1", String.valueOf(bubble(u, 1, steps)), "walk_score_2", String.valueOf(bubble(u, 2, steps)),
                        "walk_score_3", String.valueOf(bubble(u, 3, steps)))));
    }

    private Reply walkClaim(Req r) {
        User u = login(r);
        long steps = steps(u, r);
        String type = r.need("score_type");
        String day = BackendServer.today();
        long score;
        if (type.startsWith("walk_score_") && type.length() == 12 && type.charAt(11) >= '1' && type.charAt(11) <= '3') {
            int i = type.charAt(11) - '0';
            score = bubble(u, i, steps);
            if (score > 0) {
                u.counters.put("bubble_at:" + i, BackendServer.now());
                u.add("bubbles:" + i, 1);
            }
        } else if ("step_exchange_score".equals(type)) {
            score = exchangeable(u, steps);
            u.add("exchanged:" + day, Math.max(0, score));
        } else if ("step_phases_score".equals(type)) {
            int p = phase(u);
            score = p < PHASES.length && steps >= PHASES[p][0] ? PHASES[p][1] : 0;
            if (score > 0) {
                u.mark("phase:" + day + ":" + p);
            }
        } else {
            throw new Fail(200400, "未知的奖励类型");
        }
        if (score <= 0) {
            throw new Fail(200400, "暂无可领取的奖励");
        }
        u.credit(score);
        u.add("walk_earn:" + day, score);
        // watching a reward video after this claim pays it once more (double reward)
        u.counters.put("video_bonus:walk", score);
        return Reply.ok(map("status", "1", "score", String.valueOf(score), "rewardVideoScore", String.valueOf(score), "v_type", "walk",
                "doubleReward", "1", "today_step_score_num", String.valueOf(u.get("walk_earn:" + day)),
                "adPosition1", server.misc.position("QQ", "QQ_WALK_1"), "adPosition2", server.misc.position("BAIDU", "BAIDU_WALK_2"),
                "adPositionVideos", server.misc.rewardPositions()));
    }

    // ------------------------------------------------------------------ tasks

    private Map<String, Object> rule(User u, String task) {
        long reads = u.get("task_reads:" + BackendServer.today() + ":" + task);
        return map("user_read_num", reads, "max_time", 10, "play_type", 0, "see_num", 3, "task_score", TASK_SCORE,
                "reward_num", u.get("task_rewards:" + BackendServer.today() + ":" + task), "max_read_num", TASK_READS,
                "read_num", reads, "comtele_state", reads >= TASK_READS ? 1 : 0, "first_page_valid", 1,
                "look_ad_hint_1", "继续浏览页面", "look_ad_hint_2", "点击感兴趣的内容", "default_hint", "浏览页面领取金币",
                "total_times", TASK_READS, "override_url_interval", 5, "once_record_times", 1, "override_url_hint", "继续阅读下一页",
                "rule", List.of(map("move_num", 1, "stop_time", 5, "click_num", 0, "override_url_num", 1)),
                "hintRule", List.of(map("hint", "继续浏览即可获得奖励", "time", 5)));
    }

    /** task_record_start / task_red_start / task_ad_status / task_article_record: start ("1") or count a page. */
    private Reply taskProgress(Req r) {
        User u = need(r);
        String task = r.need("task_id");
        String day = BackendServer.today();
        if (r.path.endsWith("task_record_start") || r.path.endsWith("task_red_start") || "1".equals(r.get("type"))) {
            u.counters.put("task_start:" + day + ":" + task, BackendServer.now());
        } else {
            if (u.get("task_start:" + day + ":" + task) == 0) {
                throw new Fail(200400, "任务尚未开始");
            }
            u.add("task_reads:" + day + ":" + task, 1);
        }
        return Reply.ok(rule(u, task));
    }

    private Map<String, Object> popup(long score) {
        return map("score", String.valueOf(score), "v_type", "task", "showToast", "1", "rewardVideoScore", String.valueOf(score),
                "doubleReward", "0", "adPosition1", server.misc.position("QQ", "QQ_TASK_1"), "play_order", server.misc.rewardPositions());
    }

    /** task_record_end: a started task earns once a day. */
    private Reply taskEnd(Req r) {
        User u = need(r);
        String task = r.need("task_id");
        String day = BackendServer.today();
        if (u.get("task_start:" + day + ":" + task) == 0) {
            throw new Fail(200400, "任务尚未开始");
        }
        if (!u.mark("task_done:" + day + ":" + task)) {
            throw new Fail(200400, "今日已完成该任务");
        }
        u.add("task_rewards:" + day + ":" + task, 1);
        u.credit(TASK_SCORE);
        return Reply.ok(map("score", String.valueOf(TASK_SCORE), "desc", "任务完成，获得" + TASK_SCORE + "金币",
                "popup_data", BackendServer.GSON.toJson(popup(TASK_SCORE))));
    }

    /** task_ad_callback / task_red_callback: each page read earns until the task's pages are done. */
    private Reply taskCallback(Req r) {
        User u = need(r);
        String task = r.need("task_id");
        String day = BackendServer.today();
        if (u.get("task_start:" + day + ":" + task) == 0) {
            throw new Fail(200400, "任务尚未开始");
        }
        long reads = u.get("task_reads:" + day + ":" + task);
        long score = 0;
        if (reads < TASK_READS) {
            reads = u.add("task_reads:" + day + ":" + task, 1);
            u.add("task_rewards:" + day + ":" + task, 1);
            score = 10;
            u.credit(score);
        }
        int hot = r.num("hot_id", 0) + 1;
        boolean done = reads >= TASK_READS;
        return Reply.ok(map("score", String.valueOf(score), "desc", score > 0 ? "获得" + score + "金币" : "今日任务已完成",
                "user_read_num", reads, "popup_title", done ? "任务完成" : "阅读奖励", "title_2", "已完成" + reads + "/" + TASK_READS,
                "is_continue", done ? 0 : 1, "comtele_state", done ? 1 : 0, "reward_status", score > 0 ? 1 : 0, "need_jump", 1,
                "next", map("hot_id", String.valueOf(hot), "hot_url", server.baseUrl() + "/web/hot?id=" + hot), "rule", List.of()));
    }

    private Reply rewardVideo(Req r) {
        User u = need(r);
        String type = r.get("type", "0");
        long score = "1".equals(type) ? 100 : "2".equals(type) ? 200 : "3".equals(type) ? 50 : 0;
        if (score > 0 && u.add("reward_video:" + BackendServer.today() + ":" + type, 1) > 10) {
            score = 0;
        }
        Long bonus = "3".equals(type) ? u.counters.remove("video_bonus:" + r.get("v_type", "")) : null;
        if (bonus != null) {
            score = bonus;
        }
        u.credit(score);
        return Reply.ok(map("score", String.valueOf(score), "desc", score > 0 ? "获得" + score + "金币" : "未完成任务",
                "popup_data", BackendServer.GSON.toJson(popup(score))));
    }

    /** share_number / share_material: 10 coins for the first share of it to a platform a day. */
    private Reply shareReward(Req r) {
        User u = need(r);
        String kind = r.path.substring(r.path.lastIndexOf('/') + 1);
        return once(u, kind + ":" + BackendServer.today() + ":" + r.need("sid") + ":" + r.get("aid", ""), 10);
    }

    // ------------------------------------------------------------------ withdraw

    private static Object[][] tiers(String platform) {
        return "wechat".equals(platform) ? WECHAT : "alipay".equals(platform) ? ALIPAY : PHONE;
    }

    private static List<Object> tierList(User u, String platform) {
        List<Object> list = new ArrayList<>();
        for (Object[] t : tiers(platform)) {
            if (!(Boolean) t[2] || !u.marks.contains("once:" + platform + ":" + t[0])) {
                double yuan = (Double) t[1];
                list.add(map("title", t[0], "money", yuan < 1 ? String.valueOf(yuan) : String.valueOf((int) yuan),
                        "score", String.valueOf((long) (yuan * COINS_PER_YUAN)), "des", (Boolean) t[2] ? "新人专享" : ""));
            }
        }
        return list;
    }

    private Reply moneyConfig(Req r) {
        User u = need(r);
        int type = r.num("type", 0);
        String declare = "<p>提现申请提交后1-3个工作日到账</p>";
        if (type == 1) {
            return Reply.ok(map("phone_set", tierList(u, "mobile"), "phone_msg", "<p>话费将充值到填写的手机号</p>"));
        }
        if (type == 2) {
            return Reply.ok(map("alipay_msg", "<p>请填写实名认证的支付宝账号</p>", "alipay_set", tierList(u, "alipay"),
                    "auth_info", u.alipay, "yiyuan_declare_title", "提现说明", "yiyuan_declare_desc", declare));
        }
        Map<String, Object> auth = u.wxPay == null ? null : map("username", u.wxPay.get("username"),
                "nickname", u.wxPay.get("nickname"), "sex", u.wxPay.get("sex"), "avatar", u.wxPay.get("avatar"));
        return Reply.ok(map("withdrawal_msg", "<p>提现到已绑定的微信</p>", "withdrawal_set", tierList(u, "wechat"), "auth_info", auth,
                "appid", "YOUR_WEIXIN_APP_ID", "wx_secret", "YOUR_WEIXIN_APP_SECRET", "yiyuan_declare_title", "提现说明",
                "yiyuan_declare_desc", declare));
    }

    /** The tier of the platform named by title (or by its yuan amount), checked against the user's balance. */
    private static Object[] tier(User u, String platform, String title) {
        Object[] found = null;
        for (Object[] t : tiers(platform)) {
            if (t[0].equals(title) || title != null && title.matches("\\d+(\\.\\d+)?") && Double.parseDouble(title) == (Double) t[1]) {
                found = t;
            }
        }
        if (found == null) {
            throw new Fail(200400, "提现金额不正确");
        }
        if ((Boolean) found[2] && u.marks.contains("once:" + platform + ":" + found[0])) {
            throw new Fail(200400, "新人专享仅可提现一次");
        }
        if (u.score < (long) ((Double) found[1] * COINS_PER_YUAN)) {
            throw new Fail(200400, "余额不足");
        }
        return found;
    }

    private Reply withdrawStatus(Req r) {
        User u = login(r);
        String platform = r.get("platform", "wechat");
        tier(u, platform, r.get("money"));
        if ("wechat".equals(platform) && u.wxPay == null) {
            throw new Fail(200400, "请先绑定微信");
        }
        return Reply.ok(null).msg("mobile".equals(platform) ? "立即充值" : "立即提现");
    }

    /** wechat_user_cash / alipay_user_cash / phone_cash: checks, then the coins leave the balance and a record is kept. */
    private Reply cash(Req r, String platform) {
        User u = login(r);
        Object[] t = tier(u, platform, r.get("money"));
        String source;
        if ("wechat".equals(platform)) {
            if (u.wxPay == null) {
                throw new Fail(200400, "请先绑定微信");
            }
            String name = r.get("real_name", (String) u.wxPay.get("username"));
            if (name == null || name.trim().isEmpty()) {
                throw new Fail(200400, "请填写真实姓名");
            }
            u.wxPay.put("username", name.trim());
            source = "微信";
        } else if ("alipay".equals(platform)) {
            String account = r.get("account", "").trim();
            String name = r.get("real_name", "").trim();
            if (!account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail(200400, "支付宝账号不正确");
            }
            if (name.isEmpty()) {
                throw new Fail(200400, "请填写真实姓名");
            }
            u.alipay = map("account", account, "username", name);
            source = "支付宝";
        } else {
            String mobile = r.get("mobile", "").trim();
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail(200301, "手机号码不正确");
            }
            source = "话费 " + mobile;
        }
        double yuan = (Double) t[1];
        long coins = (long) (yuan * COINS_PER_YUAN);
        u.score -= coins;
        if ((Boolean) t[2]) {
            u.mark("once:" + platform + ":" + t[0]);
        }
        boolean first = u.onewithdraw == 0;
        u.onewithdraw = 1;
        String order = String.format("W%s%05d", LocalDate.now(BackendServer.ZONE).toString().replace("-", ""), nextOrder++);
        withdrawals.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, map("time", BackendServer.now() / 1000,
                "money", (float) yuan, "score", (float) coins, "ordered", order, "source", source, "reason", "", "status", 0));
        server.articles.notify(u, "提现申请已提交", source + "提现" + t[0] + "元，订单号" + order + "，预计1-3个工作日到账");
        return Reply.ok(map("show_guide_dialog", first ? "1" : "0", "task_url", server.baseUrl() + "/web/withdraw_task",
                "button_text", "做任务加速到账", "order", order, "money", u.money())).msg("提现申请已提交");
    }

    // ------------------------------------------------------------------ app wall

    private static String wallApp(String id) {
        int n;
        try {
            n = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1 || n > 5) {
            throw new Fail(200404, "应用不存在");
        }
        return id;
    }

    private List<Object> wall(User u, boolean welfare) {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String id = String.valueOf(i);
            long state = u.get("wall:" + id);
            String pkg = "com.example.trial" + i;
            if (welfare ? state == 0 : state >= 3 || u.marks.contains("wall_installed:" + pkg)) {
                continue;
            }
            list.add(map("id", id, "tag", welfare ? "2" : "1", "app_name", "试玩应用" + i, "app_package", pkg,
                    "app_icon", server.baseUrl() + "/img/app-" + i + ".png",
                    "app_img", List.of(server.baseUrl() + "/img/app-" + i + "-1.png", server.baseUrl() + "/img/app-" + i + "-2.png"),
                    "app_desc", "下载试玩" + 60 + "秒得" + 500 * i + "金币", "app_detail_desc", "试玩应用" + i + "的介绍",
                    "require_desc", "打开试玩60秒", "download_url", server.baseUrl() + "/apk/trial" + i + ".apk",
                    "score", String.valueOf(500 * i), "play_time", "60", "task_status", String.valueOf(state),
                    "add_time", String.valueOf(BackendServer.now() / 1000), "popup_info", List.of("下载安装", "打开试玩60秒", "领取奖励"),
                    "remain_play_time", 0));
        }
        return list;
    }

    private Reply wallGain(Req r) {
        User u = need(r);
        String id = wallApp(r.need("app_id"));
        if (u.get("wall:" + id) == 0) {
            if (wallStock.get(id) <= 0) {
                throw new Fail(200400, "任务已抢光");
            }
            wallStock.merge(id, -1, Integer::sum);
            u.counters.put("wall:" + id, 1L);
        }
        return Reply.ok(null);
    }

    /** wall_reward: "callback" when the trial time is reached (reward ready), "reward" claims it once. */
    private Reply wallReward(Req r) {
        User u = need(r);
        String id = wallApp(r.need("id"));
        long state = u.get("wall:" + id);
        if ("callback".equals(r.get("type"))) {
            if (u.get("wall_start:" + id) == 0) {
                throw new Fail(200400, "请先打开试玩");
            }
            if (state < 2) {
                u.counters.put("wall:" + id, 2L);
            }
            return Reply.ok(map("task_status", "2"));
        }
        if (state != 2) {
            throw new Fail(200400, state == 3 ? "奖励已领取" : "任务未完成");
        }
        long score = 500L * Integer.parseInt(id);
        u.counters.put("wall:" + id, 3L);
        u.credit(score);
        u.add("wall_score", score);
        return Reply.ok(map("score", String.valueOf(score)));
    }

    private static long streak(User u) {
        String yesterday = LocalDate.now(BackendServer.ZONE).minusDays(1).toString();
        long last = u.get("wall_sign:" + BackendServer.today());
        return last > 0 ? last : u.get("wall_sign:" + yesterday);
    }

    /** The coins of the user's next app-wall sign-in: 10 per day of the streak, up to 70. */
    long nextWallSignScore(User u) {
        return 10 * Math.min(7, streak(u) + 1);
    }

    private Reply wallSignInfo(Req r) {
        User u = need(r);
        long today = u.get("wall_sign:" + BackendServer.today());
        long tasks = 0;
        for (int i = 1; i <= 5; i++) {
            tasks += u.get("wall:" + i) < 3 ? 500L * i : 0;
        }
        return Reply.ok(map("wall_score", String.valueOf(u.get("wall_score")), "wall_next_sign_score", String.valueOf(nextWallSignScore(u)),
                "wall_sign_score", String.valueOf(today > 0 ? 10 * Math.min(7, today) : 0), "wall_task_score", String.valueOf(tasks),
                "wall_task_retain_score", "0", "today_wall_sign", today > 0 ? "1" : "0"));
    }

    private Reply wallSign(Req r) {
        User u = need(r);
        String day = BackendServer.today();
        if (u.get("wall_sign:" + day) > 0) {
            throw new Fail(200400, "今日已签到");
        }
        long days = streak(u) + 1;
        u.counters.put("wall_sign:" + day, days);
        long score = 10 * Math.min(7, days);
        u.credit(score);
        u.add("wall_score", score);
        return Reply.ok(map("score", String.valueOf(score), "days", days));
    }
}
