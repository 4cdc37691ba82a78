// Stands in for the app's backend (which can't be had): accounts - guests, phone + password
// login, SMS/voice codes, WeChat/QQ login and binding, phone binding, passwords, profile and
// avatar - and WeChat's own OAuth API (api.weixin.qq.com sns/oauth2/access_token, sns/userinfo).
package stubserver;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Req;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.BackendServer.map;

final class Accounts {
    static final long COINS_PER_YUAN = 10000;
    private static final long CODE_TTL = 5 * 60 * 1000L, CODE_GAP = 60 * 1000L;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<>();
    final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, User> byOpenid = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, Integer> starts = new HashMap<>();
    private int nextUid = 100001, nextTokenId = 1, nextDevice = 1;

    static final class User {
        final String uid;
        boolean guest;
        String nickname, avatar, gender = "0", mobile, password, inviteCode, wxOpenid, qqOpenid;
        Map<String, Object> wxPay, alipay;
        long score;
        int isNewred, isNewapprenred, isInvitePacket, onewithdraw, isInvited;
        /** Counters (per day where the key holds the date) and once-only marks of the domains. */
        final Map<String, Long> counters = new HashMap<>();
        final Set<String> marks = new HashSet<>();

        User(String uid) {
            this.uid = uid;
        }

        void credit(long coins) {
            score += coins;
            add("earn:" + BackendServer.today(), coins);
        }

        long get(String key) {
            return counters.getOrDefault(key, 0L);
        }

        long add(String key, long delta) {
            long v = get(key) + delta;
            counters.put(key, v);
            return v;
        }

        /** True the first time the mark is set. */
        boolean mark(String key) {
            return marks.add(key);
        }

        String money() {
            return String.format(Locale.US, "%.2f", score / (double) COINS_PER_YUAN);
        }
    }

    private static final class Code {
        String code, purpose, channel, byUid;
        long sent;
        int wrong;
    }

    Accounts(BackendServer s) {
        server = s;
        s.route("/v1/init_user", this::initUser);
        s.route("/v1/sms_check_code_2", this::sendCode);
        s.route("/v1/phone_login", this::phoneLogin);
        s.route("/v1/check_psd_by_mobile", this::checkByMobile);
        s.route("/v1/check_psd_by_uid", r -> Reply.ok(map("type", need(r).password == null ? 2 : 3)));
        s.route("/v1/change_user", r -> Reply.ok(map("old_uid", r.get("old_uid"), "uid", r.get("uid"))));
        s.route("/v1/user_center_info", r -> Reply.ok(info(login(r), r.get("token"))));
        s.route("/v1/user_message_status", r -> Reply.ok(info(login(r), r.get("token"))));
        s.route("/v1/update_user_info", this::updateInfo);
        s.route("/v1/upload_cover", this::uploadCover);
        s.route("/v1/third_login", this::thirdLogin);
        s.route("/v1/third_login_out", this::thirdLogout);
        s.route("/v1/wechat_bind_pay", this::wechatBindPay);
        s.route("/api/bindMobile", this::bindMobile);
        s.route("/api/checkMsn", this::checkMsn);
        s.route("/api/newNser", this::newUser);
        s.route("/api/init", this::initDevice);
        s.route("/api/countStart", r -> Reply.ok(map("starts", starts.merge(r.get("device_id", "-"), 1, Integer::sum))));
        s.host("api.weixin.qq.com", this::weixin);
    }

    // ------------------------------------------------------------------ identity

    /** The user named by uid + token (a guest needs no token). */
    User resolve(Req r) {
        String uid = r.get("uid");
        User u = uid == null ? null : users.get(uid);
        if (u != null && !u.guest && sessions.get(r.get("token", "")) != u) {
            u = null;
        }
        return u;
    }

    /** Guest or logged-in user, else 200002. */
    static User need(Req r) {
        if (r.user == null) {
            throw new Fail(200002, "请先登录");
        }
        return r.user;
    }

    /** A logged-in (not guest) user, else 200002. */
    static User login(Req r) {
        if (need(r).guest) {
            throw new Fail(200002, "请先登录");
        }
        return r.user;
    }

    private User create(boolean guest) {
        User u = new User(String.valueOf(nextUid++));
        u.guest = guest;
        u.nickname = guest ? "游客" + u.uid : "用户" + u.uid;
        u.inviteCode = Integer.toString(Integer.parseInt(u.uid) * 7 + 13, 36).toUpperCase(Locale.US);
        u.avatar = server.baseUrl() + "/img/avatar-" + u.uid + ".png";
        users.put(u.uid, u);
        return u;
    }

    /** A new session of the user: its token goes into the reply. */
    private String session(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        sessions.put(token.toString(), u);
        u.guest = false;
        u.counters.put("token_id:" + token, (long) nextTokenId++);
        return token.toString();
    }

    /** The UserInfo object the app parses. */
    Map<String, Object> info(User u, String token) {
        String today = BackendServer.today();
        List<Object> bottom = new ArrayList<>();
        bottom.add(map("tilte", "今日金币", "lable", "金币", "content", String.valueOf(u.get("earn:" + today)), "url", server.baseUrl() + "/web/wallet"));
        bottom.add(map("tilte", "我的金币", "lable", "约" + u.money() + "元", "content", String.valueOf(u.score), "url", server.baseUrl() + "/web/wallet"));
        Map<String, Object> m = map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "mobile", u.mobile, "invite_code", u.inviteCode, "token", token,
                "token_id", token == null ? null : String.valueOf(u.get("token_id:" + token)),
                "token_sign", "uid=" + u.uid + (token == null ? "" : "&token=" + token),
                "money", u.money(), "score", String.valueOf(u.score),
                "sign_reward_score", String.valueOf(server.rewards.nextWallSignScore(u)),
                "apprentice_count", "0", "alipayinfo", u.alipay, "user_bottom_config", bottom,
                "isNewred", u.isNewred, "isNewapprenred", u.isNewapprenred, "isInvite_packet", u.isInvitePacket,
                "onewithdraw", u.onewithdraw, "phone_status", u.mobile == null ? 0 : 1, "sina_status", 0,
                "qq_status", u.qqOpenid == null ? 0 : 1, "wx_status", u.wxOpenid == null ? 0 : 1,
                "is_sign", u.get("wall_sign:" + today) > 0 ? 1 : 0, "is_invited", u.isInvited, "is_test", 0);
        return m;
    }

    private Reply initUser(Req r) {
        String device = r.get("device_id");
        User u = device == null ? null : byDevice.get(device);
        if (u == null || !u.guest) {
            u = create(true);
            if (device != null) {
                byDevice.put(device, u);
            }
        }
        return Reply.ok(null).with("uid", u.uid);
    }

    private Reply initDevice(Req r) {
        String device = r.get("device_id");
        if (device == null) {
            device = String.format("D%08d", nextDevice++);
        }
        return Reply.ok(map("device_id", device));
    }

    // ------------------------------------------------------------------ codes

    private static String checkMobile(Req r, String key) {
        String mobile = r.need(key).trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(200301, "该手机号暂不支持");
        }
        return mobile;
    }

    private Reply sendCode(Req r) {
        String mobile = checkMobile(r, "mobile");
        String purpose = r.get("type", "register");
        User owner = byMobile.get(mobile);
        if ("register".equals(purpose) && owner != null && owner != r.user) {
            throw new Fail(200309, "该手机号已被其他账号绑定");
        }
        if ("cgpass".equals(purpose) && owner == null && (r.user == null || r.user.guest || r.user.mobile != null)) {
            throw new Fail(200006, "该手机号未注册");
        }
        Code old = codes.get(mobile);
        if (old != null && BackendServer.now() - old.sent < CODE_GAP) {
            throw new Fail(202204, "验证码发送太频繁，请" + ((CODE_GAP - BackendServer.now() + old.sent) / 1000 + 1) + "秒后再试");
        }
        Code c = new Code();
        // four digits: the bind screen has four code boxes
        c.code = String.format("%04d", random.nextInt(10000));
        c.purpose = purpose;
        c.channel = r.get("send_type", "sms");
        c.byUid = r.user == null ? null : r.user.uid;
        c.sent = BackendServer.now();
        codes.put(mobile, c);
        server.note(c.channel + " code " + c.code + " to " + mobile + " (" + purpose + ")");
        // The code itself only goes back when the app read the number from the device itself.
        return Reply.ok("1".equals(r.get("is_auto")) ? map("code", c.code) : map()).msg("验证码已发送");
    }

    String pendingCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null || BackendServer.now() - c.sent > CODE_TTL ? null : c.code;
    }

    /** Checks and uses up the code sent to the phone: 200337 expired/none, 200359 too many tries, 200338 wrong. */
    private void verify(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || BackendServer.now() - c.sent > CODE_TTL) {
            throw new Fail(200337, "验证码已过期，请重新获取");
        }
        if (c.wrong >= 5) {
            codes.remove(mobile);
            throw new Fail(200359, "验证码错误次数过多，请重新获取");
        }
        if (!c.code.equals(code.trim())) {
            c.wrong++;
            throw new Fail(200338, "验证码错误");
        }
        codes.remove(mobile);
    }

    private Reply checkMsn(Req r) {
        User u = need(r);
        String code = r.need("code").trim();
        for (Map.Entry<String, Code> e : new ArrayList<>(codes.entrySet())) {
            Code c = e.getValue();
            if (u.uid.equals(c.byUid) && c.code.equals(code) && BackendServer.now() - c.sent <= CODE_TTL) {
                codes.remove(e.getKey());
                return Reply.ok(map("check", 1));
            }
        }
        return Reply.ok(map("check", 0)).msg("验证码错误");
    }

    // ------------------------------------------------------------------ phone and password

    private Reply checkByMobile(Req r) {
        User u = byMobile.get(checkMobile(r, "mobile"));
        return Reply.ok(map("type", u == null ? 1 : u.password == null ? 2 : 3));
    }

    private Reply phoneLogin(Req r) {
        String mobile = checkMobile(r, "mobile");
        String password = r.get("password", "");
        String code = r.get("code");
        User u = byMobile.get(mobile);
        if (code != null) {
            // set, find or change the password with a code; an account without a phone gets it bound
            if (password.length() < 6 || password.length() > 20) {
                throw new Fail(200365, "密码需为6-20位");
            }
            verify(mobile, code);
            if (u == null) {
                if (r.user == null || r.user.guest || r.user.mobile != null) {
                    throw new Fail(200363, "该手机号未注册");
                }
                u = r.user;
                bindPhone(u, mobile);
            }
            u.password = password;
        } else if (u == null) {
            throw new Fail(200363, "该手机号未注册");
        } else if (u.password == null) {
            throw new Fail(200600, "该账号未设置密码");
        } else if (!u.password.equals(password)) {
            throw new Fail(200364, "密码错误");
        }
        return Reply.ok(info(u, session(u)));
    }

    private void bindPhone(User u, String mobile) {
        u.mobile = mobile;
        byMobile.put(mobile, u);
        server.articles.notify(u, "手机绑定成功", "您的账号已绑定手机 " + mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    private Reply bindMobile(Req r) {
        User u = login(r);
        String mobile = checkMobile(r, "mobile");
        User owner = byMobile.get(mobile);
        if (owner != null && owner != u) {
            throw new Fail(200309, "该手机号已被其他账号绑定");
        }
        verify(mobile, r.need("code"));
        if (u.mobile != null && !u.mobile.equals(mobile)) {
            byMobile.remove(u.mobile);
        }
        bindPhone(u, mobile);
        return Reply.ok(map("mobile", mobile));
    }

    // ------------------------------------------------------------------ profile

    private Reply updateInfo(Req r) {
        User u = need(r);
        String nickname = r.get("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.codePointCount(0, nickname.length()) > 7 || !nickname.matches("[\\p{L}\\p{N}_]+")) {
                throw new Fail(200316, "昵称格式不正确");
            }
            if (nickname.equals(u.nickname)) {
                throw new Fail(200367, "新昵称与原昵称相同");
            }
            for (User other : users.values()) {
                if (other != u && nickname.equals(other.nickname)) {
                    throw new Fail(200317, "该昵称已被使用");
                }
            }
            u.nickname = nickname;
        }
        String gender = r.get("gender");
        if (gender != null) {
            if (!gender.matches("[012]")) {
                throw new Fail(200400, "性别不正确");
            }
            u.gender = gender;
        }
        return Reply.ok(map("nickname", u.nickname, "gender", u.gender));
    }

    private Reply uploadCover(Req r) {
        User u = need(r);
        byte[] image = r.files.get("avatar");
        if (image == null || image.length == 0) {
            throw new Fail(200400, "请选择图片");
        }
        u.avatar = server.misc.store("avatar-" + u.uid + "-" + u.add("avatars", 1) + ".jpg", image);
        return Reply.ok(map("avatar", u.avatar));
    }

    // ------------------------------------------------------------------ WeChat and QQ

    /** The WeChat stand-in names its user by the auth code: the same code is the same WeChat account. */
    static String wxOpenid(String code) {
        return "wx-" + code;
    }

    private static String wxName(String openid) {
        return String.format("微信用户%04d", Math.abs(openid.hashCode()) % 10000);
    }

    private Reply thirdLogin(Req r) {
        boolean wx = "3".equals(r.get("type"));
        if (!wx && !"1".equals(r.get("type"))) {
            throw new Fail(200400, "不支持的登录方式");
        }
        String code = r.get("code");
        String openid = wx ? (code == null ? null : wxOpenid(code)) : r.get("openid", code == null ? null : "qq-" + code);
        if (openid == null) {
            throw new Fail(200400, "授权失败");
        }
        String key = (wx ? "wx:" : "qq:") + openid;
        User owner = byOpenid.get(key);
        if ("binding".equals(r.get("action"))) {
            User u = login(r);
            if (owner == u) {
                throw new Fail(200308, "已经绑定过了");
            }
            if (owner != null) {
                throw new Fail(200309, "该账号已被其他用户绑定");
            }
            if ((wx ? u.wxOpenid : u.qqOpenid) != null) {
                throw new Fail(200345, "该账号已绑定其他用户，不能重复绑定");
            }
            bindThird(u, wx, openid);
            long score = u.mark(wx ? "bind_wx_reward" : "bind_qq_reward") ? 200 : 0;
            u.credit(score);
            return Reply.ok(null).with("score", score);
        }
        User u = owner;
        if (u == null) {
            u = create(false);
            u.nickname = wx ? wxName(openid) : String.format("QQ用户%04d", Math.abs(openid.hashCode()) % 10000);
            bindThird(u, wx, openid);
        }
        return Reply.ok(info(u, session(u)));
    }

    private void bindThird(User u, boolean wx, String openid) {
        if (wx) {
            u.wxOpenid = openid;
        } else {
            u.qqOpenid = openid;
        }
        byOpenid.put((wx ? "wx:" : "qq:") + openid, u);
    }

    private Reply thirdLogout(Req r) {
        User u = login(r);
        boolean wx = "3".equals(r.get("type"));
        String openid = wx ? u.wxOpenid : "1".equals(r.get("type")) ? u.qqOpenid : null;
        if (openid == null) {
            throw new Fail(200400, "尚未绑定");
        }
        byOpenid.remove((wx ? "wx:" : "qq:") + openid);
        if (wx) {
            u.wxOpenid = null;
        } else {
            u.qqOpenid = null;
        }
        return Reply.ok(null);
    }

    private Reply wechatBindPay(Req r) {
        User u = login(r);
        String openid = r.need("openid");
        for (User other : users.values()) {
            if (other != u && other.wxPay != null && openid.equals(other.wxPay.get("openid"))) {
                throw new Fail(200309, "该微信已被其他用户绑定");
            }
        }
        u.wxPay = map("username", r.get("real_name", ""), "nickname", r.get("nickname", wxName(openid)),
                "sex", r.get("sex", "0"), "avatar", r.get("headimgurl", ""), "openid", openid, "appid", r.get("appid"));
        return Reply.ok(u.wxPay);
    }

    private Reply newUser(Req r) {
        User u = need(r);
        u.isNewred = 0;
        u.isNewapprenred = 0;
        u.isInvitePacket = 0;
        u.onewithdraw = 0;
        u.marks.removeIf(m -> m.startsWith("red:"));
        return Reply.ok(null);
    }

    /** WeChat's OAuth API: the code gives an access token, the token the user's profile. */
    private Reply weixin(Req r) {
        // Here a code gives a token without any check of appid, secret or grant_type, and the same
        // code can be used again for a new token. WeChat's own API requires those parameters and
        // accepts each code only once.
        if (r.path.endsWith("/sns/oauth2/access_token")) {
            String code = r.get("code");
            if (code == null) {
                return Reply.json(map("errcode", 40029, "errmsg", "invalid code"));
            }
            String openid = wxOpenid(code);
            String token = "at-" + Long.toHexString(random.nextLong());
            // Tokens stay in this map without ever expiring, although the reply states expires_in
            // 7200 as WeChat does.
            wxTokens.put(token, openid);
            return Reply.json(map("access_token", token, "expires_in", 7200, "refresh_token", "rt-" + token,
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", "un-" + openid));
        }
        if (r.path.endsWith("/sns/userinfo")) {
            String openid = wxTokens.get(r.get("access_token", ""));
            if (openid == null || !openid.equals(r.get("openid"))) {
                return Reply.json(map("errcode", 40001, "errmsg", "invalid credential"));
            }
            // Apart from openid, nickname, headimgurl and unionid, the profile fields here are
            // fixed values, whereas WeChat returns the user's own.
            return Reply.json(map("openid", openid, "nickname", wxName(openid), "sex", 1, "language", "zh_CN",
                    "city", "Shenzhen", "province", "Guangdong", "country", "CN",
                    "headimgurl", server.baseUrl() + "/img/" + openid + ".png", "privilege", new ArrayList<>(), "unionid", "un-" + openid));
        }
        return Reply.json(map("errcode", 40066, "errmsg", "invalid url"));
    }
}
