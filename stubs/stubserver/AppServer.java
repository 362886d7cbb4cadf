/**
 * Stand-in for the app's server (the real one is not reachable here). A small HTTP server on the
 * JDK's com.sun.net.httpserver that keeps its state in memory: accounts, SMS codes (printed to
 * System.out), sessions by cookie, service types, cities, ads, wallet, coupons, unread messages
 * and uploaded files, seeded from seed.json beside this class. API calls are form-encoded POSTs
 * (multipart for the upload) answered with {code, msg, data}; GET serves files and tiny pages, and
 * under /sns/ stands in for WeChat's sign-in server.
 * Alone: main() listens on the port of the ajj.base_url property. Tests: start(port) / stop(),
 * reset(), smsCode(mobile), expireSessions(), account(mobile), ad(adId).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppServer implements HttpHandler {
    public static final int OK = 0, REGISTERED = 20, BAD_INPUT = 1001, UNKNOWN_MOBILE = 1002, BAD_SMS = 1003,
            BAD_PASSWORD = 1004, NO_SESSION = 1005, SESSION_OVERDUE = 1006, BAD_TIME = 1007, NOT_BOUND = 1008,
            BIND_STATE = 1009, BAD_FILE = 1010, NOT_FOUND = 404;
    private static final Map<Integer, String> MSG = new HashMap<>();

    static {
        MSG.put(BAD_INPUT, "参数错误");
        MSG.put(UNKNOWN_MOBILE, "该手机号未注册");
        MSG.put(BAD_SMS, "验证码错误");
        MSG.put(BAD_PASSWORD, "密码错误");
        MSG.put(NO_SESSION, "请先登录");
        MSG.put(SESSION_OVERDUE, "登录已过期，请重新登录");
        MSG.put(BAD_TIME, "校验失败，请重试");
        MSG.put(NOT_BOUND, "该账号未绑定，请先用手机号登录后绑定");
        MSG.put(BAD_FILE, "文件校验失败");
        MSG.put(NOT_FOUND, "接口不存在");
    }

    /** Same key as com.ralbelio.ajj.utils.DES3Utils.KEY */
    static final String DES3_KEY = "ajjStubDes3Key0123456789";
    private static final String COOKIE = "JZSESSION", API = "/household/api/", FILES = "/household/files/";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""),
            FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public static class Account {
        public String userId, mobile, password, userName, sex, years, userImg, wx, qq, deviceToken, surSum;
        public int coupons, unread;
    }

    static class Type {
        String typeId, typeName, parentId, hasChild, findLongImg, typeImg;
    }

    public static class Ad {
        public String adId, adType, adPic, richText, jumpUrl;
        public transient int clicks;
    }

    static class Seed {
        List<Account> accounts;
        List<Type> types;
        List<Map<String, String>> cities;
        List<Ad> ads;
    }

    static class Session {
        String time, userId;
        boolean expired;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private Seed data;
    private HttpServer server;
    private ExecutorService pool;

    public static void main(String[] args) throws Exception {
        int port = URI.create(System.getProperty("ajj.base_url", "http://localhost:18089")).getPort();
        start(port);
        System.out.println("[stubserver] listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer();
        s.reset();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: accounts, types, ads as seeded; no SMS codes, sessions or uploads. */
    public synchronized void reset() {
        try (Reader in = new InputStreamReader(AppServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sms.clear();
        sessions.clear();
        files.clear();
        List<String> images = new ArrayList<>();
        for (Type t : data.types) {
            if (t.hasChild == null) t.hasChild = "0";
            if (t.typeImg == null) t.typeImg = FILES + "type.png";
            images.add(t.typeImg);
            images.add(t.findLongImg);
        }
        for (Ad ad : data.ads) images.add(ad.adPic);
        for (Account a : data.accounts) images.add(a.userImg);
        for (String path : images) {
            if (path != null && path.startsWith(FILES)) files.put(path, PNG);
        }
    }

    /** The last SMS code issued (and not yet used) for a mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    /** Every existing session answers SESSION_OVERDUE from now on. */
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) s.expired = true;
    }

    /** The live account record (null when unknown). */
    public synchronized Account account(String mobile) {
        for (Account a : data.accounts) {
            if (a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    /** The live ad record (null when unknown). */
    public synchronized Ad ad(String adId) {
        for (Ad ad : data.ads) {
            if (ad.adId.equals(adId)) return ad;
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    get(ex, path);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                multipart(in, type.substring(type.indexOf("boundary=") + 9), p, f);
            } else {
                form(new String(in, StandardCharsets.UTF_8), p);
            }
            Object reply;
            synchronized (this) {
                try {
                    reply = api(ex, path.startsWith(API) ? path.substring(API.length()) : path, p, f);
                } catch (Fail e) {
                    reply = reply(e.code, e.getMessage(), null);
                }
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(HttpExchange ex, String name, Map<String, String> p, Map<String, byte[]> f) {
        Session s;
        Account a;
        switch (name) {
            case "time":
                s = session(ex);
                if (s == null || s.expired) s = newSession(ex);
                s.time = String.valueOf(System.currentTimeMillis());
                return reply(OK, "成功", s.time);
            case "login":
                return login(live(ex), need(p, "mobile"), p);
            case "loginVerification":
                s = live(ex);
                a = byId(checkTime(s, need(p, "passUserId")));
                if (a == null) throw fail(UNKNOWN_MOBILE, "账号不存在");
                s.userId = a.userId;
                return reply(OK, "登录成功", user(a));
            case "otherLogin": {
                String id = need(p, "appId"), type = appType(p);
                for (Account x : data.accounts) {
                    if (id.equals(bound(x, type))) {
                        s = session(ex);
                        if (s == null || s.expired) s = newSession(ex);
                        s.userId = x.userId;
                        return reply(OK, "登录成功", user(x));
                    }
                }
                throw fail(NOT_BOUND, null);
            }
            case "user/device":
                a = account(live(ex));
                a.deviceToken = p.containsKey("deviceToken") ? p.get("deviceToken") : "";
                return reply(OK, "成功", "");
            case "ad/list": {
                boolean splash = "ad".equals(p.get("adType"));
                List<Ad> rows = new ArrayList<>();
                for (Ad ad : data.ads) {
                    if (splash == "ad".equals(ad.adType)) rows.add(ad);
                }
                return reply(OK, "成功", map("rows", rows));
            }
            case "ad/click":
                for (Ad ad : data.ads) {
                    if (ad.adId.equals(need(p, "adId"))) {
                        ad.clicks++;
                        return reply(OK, "成功", "");
                    }
                }
                throw fail(BAD_INPUT, null);
            case "type/list":
                return reply(OK, "成功", cityKnown(p) ? children(need(p, "typeParentId")) : new ArrayList<>());
            case "type/three": {
                List<Object> groups = new ArrayList<>();
                if (cityKnown(p)) {
                    for (Type t : children(need(p, "typeParentId"))) {
                        Map<String, Object> g = map("typeId", t.typeId);
                        g.put("typeName", t.typeName);
                        g.put("childList", children(t.typeId));
                        groups.add(g);
                    }
                }
                return reply(OK, "成功", groups);
            }
            case "city/all":
                return reply(OK, "成功", data.cities);
            case "register/repeat":
                return reply(OK, "成功", account(need(p, "telphone")) == null ? "0" : "1");
            case "sms/send": {
                String mobile = need(p, "telphone");
                if (!mobile.matches("1\\d{10}")) throw fail(BAD_INPUT, "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(mobile, code);
                System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
                return reply(OK, "验证码已发送", "");
            }
            case "password/reset": {
                String mobile = need(p, "mobile"), code = need(p, "smsCode"), password = need(p, "password");
                a = account(mobile);
                if (a == null) throw fail(UNKNOWN_MOBILE, null);
                if (!code.equals(sms.get(mobile))) throw fail(BAD_SMS, null);
                sms.remove(mobile);
                a.password = password;
                return reply(OK, "密码重置成功", "");
            }
            case "user/password": {
                a = account(live(ex));
                String phone = need(p, "phone"), old = need(p, "oldPassword"), password = need(p, "password");
                if (!phone.equals(a.mobile)) throw fail(BAD_INPUT, null);
                if (!old.equals(a.password)) throw fail(BAD_PASSWORD, "原密码错误");
                a.password = password;
                return reply(OK, "密码修改成功", "");
            }
            case "user/update":
                a = account(live(ex));
                profile(a, p, false);
                return reply(OK, "修改成功", user(a));
            case "user/perfect":
                a = account(live(ex));
                profile(a, p, true);
                a.password = need(p, "password");
                return reply(OK, "完善成功", user(a));
            case "user/bind": {
                s = live(ex);
                a = account(s);
                String type = appType(p), bind = need(p, "type");
                if (!bind.equals("1") && !bind.equals("2")) throw fail(BAD_INPUT, null);
                String id = checkTime(s, need(p, "appId"));
                if (bind.equals("1")) {
                    if (!empty(bound(a, type))) throw fail(BIND_STATE, "已绑定其他账号");
                    for (Account x : data.accounts) {
                        if (id.equals(bound(x, type))) throw fail(BIND_STATE, "该账号已被其他用户绑定");
                    }
                } else if (!id.equals(bound(a, type))) {
                    throw fail(BIND_STATE, "未绑定该账号");
                }
                String value = bind.equals("1") ? id : "";
                if (type.equals("wx")) a.wx = value;
                else a.qq = value;
                return reply(OK, bind.equals("1") ? "绑定成功" : "解绑成功", "");
            }
            case "user/messageSum":
                return reply(OK, "成功", String.valueOf(account(live(ex)).unread));
            case "user/coupons":
                return reply(OK, "成功", map("total", account(live(ex)).coupons));
            case "user/wallet":
                return reply(OK, "成功", map("surSum", account(live(ex)).surSum));
            case "pay/order": {
                account(live(ex));
                String route = need(p, "payRoute").toUpperCase(), orderId = need(p, "orderId"), fee = need(p, "totalFee");
                if (route.contains("ALI")) {
                    return reply(OK, "成功", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + orderId + "&total_amount=" + fee);
                }
                if (!route.contains("WX")) throw fail(BAD_INPUT, "不支持的支付方式");
                Map<String, Object> wx = map("appid", "wx_placeholder_appid");
                wx.put("partnerid", "stub_partner");
                wx.put("prepayid", "wx" + orderId);
                wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("package", "Sign=WXPay");
                wx.put("sign", "STUB");
                return reply(OK, "成功", wx);
            }
            case "file/upload": {
                account(live(ex));
                need(p, "msgId");
                String md5 = need(p, "md5"), fileName = need(p, "file");
                byte[] bytes = f.get("file");
                if (bytes == null) throw fail(BAD_INPUT, null);
                if (!md5.equals(md5(bytes).toLowerCase())) throw fail(BAD_FILE, null);
                int dot = fileName.lastIndexOf('.');
                String path = FILES + "up" + (files.size() + 1) + (dot >= 0 ? fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
                files.put(path, bytes);
                return reply(OK, "上传成功", map("fileUrl", path));
            }
            default:
                throw fail(NOT_FOUND, null);
        }
    }

    private Object login(Session s, String mobile, Map<String, String> p) {
        Account a = account(mobile);
        String code = p.get("smsCode");
        if (!empty(code)) {
            if (!code.equals(sms.get(mobile))) throw fail(BAD_SMS, null);
            sms.remove(mobile);
            boolean fresh = a == null;
            if (fresh) {
                a = new Account();
                a.userId = "U" + (10001 + data.accounts.size());
                a.mobile = mobile;
                a.userName = "用户" + mobile.substring(mobile.length() - 4);
                a.sex = a.years = a.userImg = "";
                a.surSum = "0";
                data.accounts.add(a);
            }
            s.userId = a.userId;
            return reply(fresh ? REGISTERED : OK, fresh ? "注册成功" : "登录成功", user(a));
        }
        String password = need(p, "password");
        if (a == null) throw fail(UNKNOWN_MOBILE, null);
        if (s.time == null) throw fail(BAD_TIME, null);
        code = sms.get(mobile);
        boolean bySms = code != null && password.equals(md5(md5(code) + s.time));
        if (!bySms && (a.password == null || !password.equals(md5(a.password + s.time)))) throw fail(BAD_PASSWORD, null);
        if (bySms) sms.remove(mobile);
        s.time = null;
        s.userId = a.userId;
        return reply(OK, "登录成功", user(a));
    }

    /** Decodes DES3(time + "^" + value), checks the time against the session's, and uses it up. */
    private String checkTime(Session s, String encoded) {
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw fail(BAD_INPUT, null);
        }
        int i = plain.indexOf('^');
        if (i < 0 || s.time == null || !s.time.equals(plain.substring(0, i))) throw fail(BAD_TIME, null);
        s.time = null;
        return plain.substring(i + 1);
    }

    private void profile(Account a, Map<String, String> p, boolean all) {
        String name = all ? need(p, "userName") : p.get("userName"), sex = all ? need(p, "sex") : p.get("sex"),
                years = all ? need(p, "years") : p.get("years"), img = p.get("userImg");
        if (empty(name) && empty(sex) && empty(years) && empty(img)) throw fail(BAD_INPUT, null);
        if (!empty(sex) && !sex.matches("MAN|WOMAN")) throw fail(BAD_INPUT, null);
        if (!empty(years) && !years.matches("00|90|80|70|60")) throw fail(BAD_INPUT, null);
        if (!empty(name)) {
            try {
                a.userName = new String(Base64.getDecoder().decode(name), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw fail(BAD_INPUT, null);
            }
        }
        if (!empty(sex)) a.sex = sex;
        if (!empty(years)) a.years = years;
        if (!empty(img)) a.userImg = img;
    }

    private void get(HttpExchange ex, String path) throws IOException {
        byte[] file = files.get(path);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, file);
        } else if (path.startsWith("/sns/")) {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(weChat(path, ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/household/") && path.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                    + "</title></head><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "application/json; charset=utf-8", gson.toJson(reply(NOT_FOUND, MSG.get(NOT_FOUND), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Stand-in for WeChat's sign-in server (ajj.wx_url points the app here): a code is exchanged for an
     * access_token and the openid "wx_openid_" + code; userinfo answers the openid it is given.
     */
    private static Map<String, Object> weChat(String path, String query) throws IOException {
        Map<String, String> q = new HashMap<>();
        form(query == null ? "" : query, q);
        String code = q.get("code"), openid = q.get("openid");
        // Only the code is checked here, while the WeChat token endpoint also needs the appid, the
        // secret and the grant_type, and also answers with expires_in and refresh_token.
        if (path.equals("/sns/oauth2/access_token") && !empty(code)) {
            Map<String, Object> m = map("access_token", "token_" + code);
            m.put("openid", "wx_openid_" + code);
            return m;
        }
        // Any non-empty access_token passes here, whether or not it matches the openid, and only
        // the openid comes back, while the WeChat userinfo endpoint also gives the nickname, sex
        // and headimgurl.
        if (path.equals("/sns/userinfo") && !empty(q.get("access_token")) && !empty(openid)) {
            return map("openid", openid);
        }
        Map<String, Object> m = map("errcode", 40029);
        m.put("errmsg", "invalid code");
        return m;
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private Session session(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return sessions.get(kv[1]);
            }
        }
        return null;
    }

    private Session newSession(HttpExchange ex) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; HttpOnly");
        return s;
    }

    private Session live(HttpExchange ex) {
        Session s = session(ex);
        if (s == null) throw fail(NO_SESSION, null);
        if (s.expired) throw fail(SESSION_OVERDUE, null);
        return s;
    }

    private Account account(Session s) {
        Account a = byId(s.userId);
        if (a == null) throw fail(NO_SESSION, null);
        return a;
    }

    private Account byId(String userId) {
        for (Account a : data.accounts) {
            if (a.userId.equals(userId)) return a;
        }
        return null;
    }

    private static String bound(Account a, String type) {
        return type.equals("wx") ? a.wx : a.qq;
    }

    private static String appType(Map<String, String> p) {
        String type = need(p, "appType");
        if (!type.equals("wx") && !type.equals("qq")) throw fail(BAD_INPUT, null);
        return type;
    }

    private boolean cityKnown(Map<String, String> p) {
        String area = p.get("areaId");
        if (empty(area)) return true;
        for (Map<String, String> city : data.cities) {
            if (area.equals(city.get("id"))) return true;
        }
        return false;
    }

    private List<Type> children(String parentId) {
        List<Type> list = new ArrayList<>();
        for (Type t : data.types) {
            if (parentId.equals(t.parentId)) list.add(t);
        }
        return list;
    }

    private static Map<String, Object> user(Account a) {
        Map<String, Object> u = map("userName", a.userName);
        u.put("userId", a.userId);
        u.put("mobile", a.mobile);
        u.put("sex", a.sex);
        u.put("years", a.years);
        u.put("userImg", a.userImg);
        List<Object> apps = new ArrayList<>();
        for (String type : new String[]{"wx", "qq"}) {
            if (!empty(bound(a, type))) {
                Map<String, Object> app = map("appType", type);
                app.put("appId", bound(a, type));
                apps.add(app);
            }
        }
        u.put("appTypeList", apps);
        return u;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (empty(value)) throw fail(BAD_INPUT, null);
        return value;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Fail fail(int code, String msg) {
        return new Fail(code, msg != null ? msg : MSG.get(code));
    }

    /** Uppercase hex MD5 of the UTF-8 text, as the app's UniqueDeviceId.getMD5(s, true). */
    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void multipart(byte[] in, String boundary, Map<String, String> p, Map<String, byte[]> f) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = find(in, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = find(in, sep, start), head = find(in, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(in, start, head - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
            if (name.find()) {
                byte[] body = Arrays.copyOfRange(in, head + 4, next - 2);
                if (file.find()) {
                    p.put(name.group(1), file.group(1));
                    f.put(name.group(1), body);
                } else {
                    p.put(name.group(1), new String(body, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int find(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
