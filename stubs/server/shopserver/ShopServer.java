/*
 * STAND-IN FOR THE SHOP'S SERVER, WHICH CAN'T BE HAD.
 *
 * A small working replacement for the app's shop server, on the JDK's
 * own com.sun.net.httpserver, no other dependency. The app reaches it through the JVM proxy properties
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it answers every host and routes on the request
 * URI's path only, case-insensitively. State is kept in memory, seeded from stubs/server/shop-data.xml
 * (or the file named by the system property shop.data) at every start. Sign is never checked.
 * XML replies: HTTP 200, UTF-8 without BOM, ReturnCode first, flat lists as util/XmlUtil.java parses them.
 * CurrentVersionByAppCode.do (the licence server) always refuses: 403, no body.
 *
 * Run alone: javac -d target/shop-server stubs/server/shopserver/*.java && java -cp target/shop-server shopserver.ShopServer 8080
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ShopServer {
    /** The one shop this server knows. */
    public static final String SHOP = "3544062";
    /** Default seed file, relative to the working directory (the project root). */
    public static final String DEFAULT_DATA = "stubs/server/shop-data.xml";
    /** Where the splash picture and the upgrade APK are served. */
    public static final String START_PAGE_PATH = "/Image/AndroidShopApp/003/544/3544062_start.jpg";
    public static final String APK_PATH = "/AndroidApp/003/544/com.ebdoor.android.3544062.apk";
    /** Host put in front of uploaded photo paths (any host reaches this server through the proxy). */
    static final String PHOTO_BASE = "http://docs.appvendor.example/Image/Photo/";
    static final String DEFAULT_PHOTO = PHOTO_BASE + "default.jpg";
    static final int PAGE_SIZE = 10;
    static final int NO_ACTIVITY = -20; // lottery activity unknown or not current: the app shows "no activity"
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] MEMBER_TAGS = {"UserPKId", "UserName", "NickName", "Mobile", "Photo", "MemberName",
            "MemberSex", "JobTelephone", "EmailAddress", "ProfessionKind", "RelEnterprise", "RelAddress", "ZipCode"};
    static final String[] STAFF_TAGS = {"UserPKId", "UserName", "NickName", "Mobile", "Photo", "PersonName",
            "PersonSex", "PersonId", "JobTelephone", "EmailAddress", "Position", "DepName"};
    static final String[] COMPANY_TAGS = {"MemberPKId", "Tel400No", "LinkTelphone", "LinkMobilePhone",
            "TencentWeibo", "SinaWeibo", "CompanySlogan", "CompanyAddress", "CompanyLocationLongitude",
            "CompanyLocationLatitude"};
    /** ModifyMemberInformation's Key -> element of GetMemberInformation. */
    static final String[] KEY_TAGS = {null, "NickName", "MemberName", "MemberSex", "JobTelephone", "EmailAddress",
            "ProfessionKind", "RelEnterprise", "RelAddress", "ZipCode"};
    static final int[] KEY_MAX_LEN = {0, 30, 20, 1, 30, 50, 3, 200, 300, 10};

    // ------------------------------------------------------------------ a record of the seed/state tree
    /** One element of the data file: its attributes (fields), text and child elements. */
    static final class Rec {
        final String tag;
        final Map<String, String> f = new LinkedHashMap<>();
        final List<Rec> kids = new ArrayList<>();
        String text = "";

        Rec(String tag) { this.tag = tag; }
        String get(String k) { String v = f.get(k); return v == null ? "" : v; }
        Rec put(String k, String v) { f.put(k, v == null ? "" : v); return this; }
        boolean is(String k) { return "true".equalsIgnoreCase(get(k)); }
        List<Rec> all(String t) {
            List<Rec> r = new ArrayList<>();
            for (Rec k : kids) if (k.tag.equals(t)) r.add(k);
            return r;
        }
        Rec one(String t) {
            for (Rec k : kids) if (k.tag.equals(t)) return k;
            Rec r = new Rec(t);
            kids.add(r);
            return r;
        }
    }

    /** A reply: status, content type, body (null body = no body). */
    record Reply(int status, String type, byte[] body) {}

    // ------------------------------------------------------------------ server state
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, List<Map<String, String>>> log = new HashMap<>();
    private Random random = new Random();

    private Rec company;
    private List<Rec> users, products, news, couponActs, lotteryActs, wins, forecasts;
    private final List<Rec> favorites = new ArrayList<>();
    private final List<Rec> comments = new ArrayList<>();
    private final Map<String, Integer> praises = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();       // Token -> UserPKId
    private final Map<String, String[]> authCodes = new HashMap<>();    // Mobile -> {code, millis}
    private final Map<String, Long> machines = new LinkedHashMap<>();   // machineCode -> millis (UpdateMachineInfo)
    private final Map<String, byte[]> files = new HashMap<>();          // lower-case path -> bytes
    private long nextUser, nextFavorite = 500, nextWin, nextCoupon, nextPhoto = 1;
    private byte[] jpeg, png, apk;

    private ShopServer(int port) throws IOException {
        load(System.getProperty("shop.data", DEFAULT_DATA));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ------------------------------------------------------------------ public API
    /** Starts a fresh server (seeded from the data file) on the port; 0 = a free port. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("shop server stand-in: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request received on that path (case-insensitive), its query + form params (multipart: text parts), in order. */
    public List<Map<String, String>> requests(String path) {
        synchronized (log) {
            List<Map<String, String>> l = log.get(path.toLowerCase(Locale.ROOT));
            return l == null ? new ArrayList<>() : new ArrayList<>(l);
        }
    }

    /** The last SMS code recorded for a mobile by SendAuthCode, or null. */
    public synchronized String authCode(String mobile) {
        String[] c = authCodes.get(mobile);
        return c == null ? null : c[0];
    }

    /** The lottery draw's randomness. */
    public synchronized void setRandom(Random r) { random = r; }

    /** The UserPKId whose login session holds this Token (Login opens it, Logout ends it), or null. */
    public synchronized String sessionUser(String token) { return sessions.get(token); }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server stand-in on port " + s.port());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ seed data
    private void load(String file) throws IOException {
        Rec root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setExpandEntityReferences(false);
            root = rec(dbf.newDocumentBuilder().parse(new File(file)).getDocumentElement());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad data file " + file + ": " + e, e);
        }
        company = root.one("Company");
        users = root.one("Users").all("User");
        products = root.one("Products").all("Product");
        news = root.one("News").all("Item");
        couponActs = root.one("Coupons").all("Activity");
        lotteryActs = root.one("Lottery").all("Activity");
        wins = root.one("Lottery").all("Win");
        forecasts = root.one("Weather").all("Forecast");
        nextUser = 100000;
        for (Rec u : users) {
            if ("2".equals(u.get("UserType"))) nextUser = Math.max(nextUser, num(u.get("UserPKId"))); // members' range
            defaults(u);
        }
        nextUser++;
        nextWin = 70000;
        for (Rec w : wins) nextWin = Math.max(nextWin, num(w.get("WinPKId")));
        nextWin++;
        nextCoupon = 8000;
        for (Rec a : couponActs) for (Rec c : a.all("Coupon")) nextCoupon = Math.max(nextCoupon, num(c.get("CouponPKId")));
        nextCoupon++;
        // images: a blank placeholder for every image URL of the data, and the splash picture
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, new Color(230, 230, 230).getRGB());
        jpeg = encode(img, "jpg");
        png = encode(img, "png");
        files.put(START_PAGE_PATH.toLowerCase(Locale.ROOT), jpeg);
        files.put(path(DEFAULT_PHOTO), jpeg);
        collectImages(root);
        apk = makeApk();
    }

    private static Rec rec(Element e) {
        Rec r = new Rec(e.getTagName());
        NamedNodeMap at = e.getAttributes();
        for (int i = 0; i < at.getLength(); i++) r.put(at.item(i).getNodeName(), at.item(i).getNodeValue().trim());
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) r.kids.add(rec((Element) n));
        }
        r.text = e.getTextContent().trim();
        return r;
    }

    private void collectImages(Rec r) {
        for (String v : r.f.values()) {
            String low = v.toLowerCase(Locale.ROOT);
            if (low.startsWith("http://") && (low.endsWith(".jpg") || low.endsWith(".jpeg") || low.endsWith(".png")))
                files.put(path(v), low.endsWith(".png") ? png : jpeg);
        }
        for (Rec k : r.kids) collectImages(k);
    }

    /** Fills the fields every user reply needs. */
    private static void defaults(Rec u) {
        boolean member = "2".equals(u.get("UserType"));
        for (String t : member ? MEMBER_TAGS : STAFF_TAGS) if (!u.f.containsKey(t)) u.put(t, "");
        if (u.get("Photo").isEmpty()) u.put("Photo", DEFAULT_PHOTO);
        if (member && !u.get("MemberSex").matches("\\d+")) u.put("MemberSex", "1");
        if (!member && !u.get("PersonSex").matches("\\d+")) u.put("PersonSex", "0");
        if (member && !u.get("ProfessionKind").matches("\\d*")) u.put("ProfessionKind", "");
    }

    private static byte[] encode(BufferedImage img, String fmt) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (!ImageIO.write(img, fmt, b)) throw new IOException("no ImageIO writer for " + fmt);
        return b.toByteArray();
    }

    /** A few KB zip standing in for the upgrade APK. */
    private static byte[] makeApk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.setLevel(0);
            z.putNextEntry(new ZipEntry("README.txt"));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 80; i++) s.append("Placeholder upgrade package of the shop server stand-in, line ").append(i).append('\n');
            z.write(s.toString().getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return b.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP plumbing
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String low = path == null ? "/" : path.toLowerCase(Locale.ROOT);
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ctype, p, parts);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
            synchronized (log) {
                log.computeIfAbsent(low, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
            }
            Reply r;
            synchronized (this) { r = route(low, p, parts); }
            if (r == null) r = new Reply(404, null, null);
            if (r.type() != null) ex.getResponseHeaders().set("Content-Type", r.type());
            if (r.body() == null) {
                ex.sendResponseHeaders(r.status(), -1);
            } else {
                ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
                try (OutputStream o = ex.getResponseBody()) { o.write(r.body()); }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { /* headers already sent */ }
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=(\"([^\"]*)\"|[^;\\s]+)");

    private static String group(Pattern pt, String s) {
        Matcher m = pt.matcher(s);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** multipart/form-data: text parts into p, file parts (and a part named Photo) into files. */
    private static void multipart(byte[] body, String ctype, Map<String, String> p, Map<String, byte[]> files) {
        String b = group(BOUNDARY, ctype);
        if (b == null) return;
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + b;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf(delim, start);
            if (next < 0) break;
            String part = s.substring(start, next).replaceFirst("^\r?\n", "");
            int h = part.indexOf("\r\n\r\n"), hl = 4;
            if (h < 0) { h = part.indexOf("\n\n"); hl = 2; }
            if (h >= 0) {
                String head = part.substring(0, h), content = part.substring(h + hl);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                else if (content.endsWith("\n")) content = content.substring(0, content.length() - 1);
                String name = group(NAME, head);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name != null) {
                    if (group(FILENAME, head) != null || "Photo".equals(name)) files.putIfAbsent(name, bytes);
                    else p.putIfAbsent(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** Builds an XML reply: declaration, root, ReturnCode first (unless code is null). */
    static final class Xml {
        final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        final String root;

        Xml(String root, Integer code) {
            this.root = root;
            b.append('<').append(root).append('>');
            if (code != null) el("ReturnCode", String.valueOf(code));
        }
        Xml el(String tag, Object v) {
            b.append('<').append(tag).append('>').append(esc(String.valueOf(v == null ? "" : v))).append("</").append(tag).append('>');
            return this;
        }
        Xml fields(Rec r, String... tags) {
            for (String t : tags) el(t, r.get(t));
            return this;
        }
        Xml open(String t) { b.append('<').append(t).append('>'); return this; }
        Xml close(String t) { b.append("</").append(t).append('>'); return this; }
        Reply reply() {
            b.append("</").append(root).append(">\n");
            return new Reply(200, "text/xml; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
        }
        static String esc(String s) {
            StringBuilder o = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&' -> o.append("&amp;");
                    case '<' -> o.append("&lt;");
                    case '>' -> o.append("&gt;");
                    default -> { if (c >= 0x20 || c == '\n' || c == '\t') o.append(c); }
                }
            }
            return o.toString();
        }
    }

    private static Reply code(int c) { return new Xml("Response", c).reply(); }

    // ------------------------------------------------------------------ routing
    private Reply route(String path, Map<String, String> p, Map<String, byte[]> parts) {
        switch (path) {
            case "/api/getcompanyinfo.ashx": return companyInfo(p);
            case "/updatemachineinfo.do": return machineInfo(p);
            case "/currentversionbyappcode.do": return new Reply(403, null, null); // licence server: always refuses
            case "/weather/getforecast.ashx": return forecast(p);
            default: break;
        }
        if (path.startsWith("/crm/") || path.startsWith("/sns/") || path.startsWith("/weixin/")) return dispatch(path, p, parts);
        if (path.equals(APK_PATH.toLowerCase(Locale.ROOT)))
            return new Reply(200, "application/vnd.android.package-archive", apk);
        byte[] img = files.get(path);
        if (img != null) return new Reply(200, isPng(img) ? "image/png" : "image/jpeg", img);
        return null;
    }

    private Reply dispatch(String path, Map<String, String> p, Map<String, byte[]> parts) {
        java.util.function.Function<Map<String, String>, Reply> h = switch (path) {
            case "/crm/user/login.ashx" -> this::login;
            case "/crm/member/getmemberinformation.ashx" -> q -> userInfo(q, true);
            case "/crm/hr/getemployeeinformation.ashx" -> q -> userInfo(q, false);
            case "/crm/user/logout.ashx" -> this::logout;
            case "/crm/user/checkmobileunique.ashx" -> q -> code(byMobile(q.get("Mobile")) == null ? 0 : -15);
            case "/crm/user/checkmobilevalid.ashx" -> q -> code(byMobile(q.get("Mobile")) == null ? -15 : 0);
            case "/crm/user/sendauthcode.ashx" -> this::sendAuthCode;
            case "/crm/user/registermember.ashx" -> this::register;
            case "/crm/user/modifymemberforgotpassword.ashx" -> this::forgotPassword;
            case "/crm/user/modifyuserpwd.ashx" -> this::changePassword;
            case "/crm/member/modifymembermobile.ashx" -> this::changeMobile;
            case "/crm/member/modifymemberinformation.ashx" -> this::modifyInfo;
            case "/crm/member/modifymemberusername.ashx" -> this::rename;
            case "/crm/member/modifymemberphoto.ashx" -> q -> photo(q, parts.get("Photo"));
            case "/sns/comment/publishcomment.ashx" -> this::comment;
            case "/sns/favorite/addfavorite.ashx" -> this::addFavorite;
            case "/sns/favorite/deletefavorite.ashx" -> this::deleteFavorite;
            case "/sns/favorite/getproductfavoritelist.ashx" -> q -> favorites(q, false);
            case "/sns/favorite/getinfofavoritelist.ashx" -> q -> favorites(q, true);
            case "/sns/praise/addpraise.ashx" -> this::praise;
            case "/sns/coupon/getcouponactivity.ashx" -> this::coupons;
            case "/sns/coupon/getcouponexchange.ashx" -> this::couponExchange;
            case "/sns/lottery/getcurrentlotteryactivity.ashx" -> this::currentLottery;
            case "/sns/lottery/winlotteryaward.ashx" -> this::draw;
            case "/sns/lottery/getlotteryawardwinlist.ashx" -> this::winList;
            case "/sns/lottery/getlotteryactivitydetail.ashx" -> this::lotteryDetail;
            case "/weixin/news/getweixinnews.ashx" -> this::news;
            default -> null;
        };
        if (h == null) return null;
        if (!SHOP.equals(p.get("MemberPKId"))) return code(-11);
        if (company.is("ShopClosed")) return code(-12);
        return h.apply(p);
    }

    // ------------------------------------------------------------------ helpers
    private static String now() { return LocalDateTime.now().format(TIME); }
    private static String v(Map<String, String> p, String k) { String s = p.get(k); return s == null ? "" : s; }
    private static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return 0; }
    }
    private static boolean isPng(byte[] b) { return b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'; }
    private static String path(String url) {
        String s = url.replaceFirst("(?i)^https?://[^/]*", "");
        int q = s.indexOf('?');
        return (q >= 0 ? s.substring(0, q) : s).toLowerCase(Locale.ROOT);
    }
    private Rec user(String id) {
        if (id == null || id.isEmpty()) return null;
        for (Rec u : users) if (u.get("UserPKId").equals(id)) return u;
        return null;
    }
    private Rec member(String id) {
        Rec u = user(id);
        return u != null && "2".equals(u.get("UserType")) ? u : null;
    }
    private Rec byMobile(String m) {
        if (m == null || m.isEmpty()) return null;
        for (Rec u : users) if (u.get("Mobile").equals(m)) return u;
        return null;
    }
    private Rec byName(String n) {
        if (n == null || n.isEmpty()) return null;
        for (Rec u : users) if (u.get("UserName").equalsIgnoreCase(n)) return u;
        return null;
    }
    private static Rec find(List<Rec> l, String key, String v) {
        for (Rec r : l) if (r.get(key).equals(v)) return r;
        return null;
    }
    /** -13 when a non-empty UserPKId names nobody, else 0. */
    private int unknownUser(Map<String, String> p, String key) {
        String id = v(p, key);
        return !id.isEmpty() && user(id) == null ? -13 : 0;
    }

    // ------------------------------------------------------------------ company, machine, weather
    private Reply companyInfo(Map<String, String> p) {
        if (!SHOP.equals(p.get("MemberPKId"))) return new Xml("CompanyInfo", null).el("Result", -11).reply();
        return new Xml("CompanyInfo", null).el("Result", 0).fields(company, COMPANY_TAGS).reply();
    }

    private Reply machineInfo(Map<String, String> p) {
        if (!SHOP.equals(p.get("memberPKID"))) return code(-11);
        machines.put(v(p, "machineCode"), System.currentTimeMillis());
        return code(0);
    }

    private Reply forecast(Map<String, String> p) {
        String city = v(p, "City").trim();
        if (city.endsWith("市")) city = city.substring(0, city.length() - 1);
        Rec f = city.isEmpty() ? null : find(forecasts, "City", city);
        if (f == null) return new Xml("Forecast", -13).reply();
        return new Xml("Forecast", 0).fields(f, "City", "Temperature", "Climate", "Wind").reply();
    }

    // ------------------------------------------------------------------ users
    private Reply login(Map<String, String> p) {
        String name = v(p, "UserName").trim();
        Rec u;
        if (!name.isEmpty() && Character.isDigit(name.charAt(0))) {
            if ((u = byMobile(name)) == null) return code(-16);
        } else if ((u = byName(name)) == null) {
            return code(-15);
        }
        if (u.is("Locked")) return code(-18);
        if (!u.get("Password").equals(v(p, "UserPWD"))) return code(-17);
        String last = u.get("LastLoginTime").isEmpty() ? now() : u.get("LastLoginTime");
        u.put("LastLoginTime", now());
        if (!v(p, "Token").isEmpty()) sessions.put(v(p, "Token"), u.get("UserPKId"));
        return new Xml("LoginResult", 0).fields(u, "UserPKId", "NickName", "UserType").el("LastLoginTime", last).reply();
    }

    private Reply userInfo(Map<String, String> p, boolean memberInfo) {
        Rec u = user(v(p, "UserPKId"));
        if (u == null || !u.get("UserType").equals(memberInfo ? "2" : "1")) return code(-13);
        return memberInfo ? new Xml("MemberInformation", 0).fields(u, MEMBER_TAGS).reply()
                : new Xml("EmployeeInformation", 0).fields(u, STAFF_TAGS).reply();
    }

    private Reply logout(Map<String, String> p) {
        String id = v(p, "UserPKId");
        if (id.isEmpty()) return code(1);
        if (user(id) == null) return code(-13);
        sessions.remove(v(p, "Token"));
        return code(0); // also when no session is known (e.g. after a restart), so the user can always log out
    }

    private Reply sendAuthCode(Map<String, String> p) {
        String m = v(p, "Mobile"), c = v(p, "AuthCode");
        if (!m.matches("1\\d{10}") || c.isEmpty()) return code(-2); // the SMS cannot be sent
        authCodes.put(m, new String[] {c, String.valueOf(System.currentTimeMillis())});
        System.out.println("shop server stand-in: SMS to " + m + ": auth code " + c);
        return code(0);
    }

    private Reply register(Map<String, String> p) {
        String m = v(p, "Mobile"), pwd = v(p, "UserPWD"), nick = v(p, "NickName").trim();
        if (byMobile(m) != null) return code(-15);
        if (!m.matches("1\\d{10}") || pwd.isEmpty()) return code(-3);
        String name = "u" + m;
        for (int i = 2; byName(name) != null; i++) name = "u" + m + "_" + i;
        while (user(String.valueOf(nextUser)) != null) nextUser++;
        Rec u = new Rec("User").put("UserPKId", String.valueOf(nextUser++)).put("UserType", "2").put("UserName", name)
                .put("Mobile", m).put("Password", pwd)
                .put("NickName", nick.isEmpty() || "null".equals(nick) ? name : nick);
        defaults(u);
        users.add(u);
        return new Xml("RegisterResult", 0).fields(u, "UserPKId", "NickName", "UserName").reply();
    }

    private Reply forgotPassword(Map<String, String> p) {
        Rec u = byMobile(v(p, "Mobile"));
        if (u == null) return code(-15);
        if (v(p, "NewUserPWD").isEmpty()) return code(-3);
        u.put("Password", v(p, "NewUserPWD"));
        return new Xml("RegisterResult", 0).fields(u, "UserPKId", "NickName", "UserName").reply();
    }

    private Reply changePassword(Map<String, String> p) {
        Rec u = user(v(p, "UserPKId"));
        if (u == null) return code(-13);
        if (!u.get("Password").equals(v(p, "OldUserPWD"))) return code(-15);
        if (v(p, "NewUserPWD").isEmpty()) return code(-3);
        u.put("Password", v(p, "NewUserPWD"));
        return code(0);
    }

    private Reply changeMobile(Map<String, String> p) {
        Rec u = member(v(p, "UserPKId"));
        if (u == null) return code(-13);
        if (!u.get("Password").equals(v(p, "UserPWD"))) return code(-17);
        String m = v(p, "NewMobile");
        Rec other = byMobile(m);
        if (other != null && other != u) return code(-15);
        if (!m.matches("1\\d{10}")) return code(-3);
        u.put("Mobile", m);
        return code(0);
    }

    private Reply modifyInfo(Map<String, String> p) {
        if (v(p, "UserPKId").isEmpty()) return code(1);
        Rec u = member(v(p, "UserPKId"));
        if (u == null) return code(-13);
        int key = v(p, "Key").matches("[1-9]") ? Integer.parseInt(v(p, "Key")) : 0;
        if (key == 0) return code(-2);
        String val = p.get("Value");
        if (val == null || val.length() > KEY_MAX_LEN[key]) return code(-3);
        boolean ok = switch (key) {
            case 1 -> !val.trim().isEmpty();
            case 3 -> val.equals("0") || val.equals("1");
            case 5 -> val.isEmpty() || val.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            case 6 -> val.matches("\\d+");
            default -> true;
        };
        if (!ok) return code(-3);
        u.put(KEY_TAGS[key], val);
        return code(0);
    }

    private Reply rename(Map<String, String> p) {
        Rec u = member(v(p, "UserPKId"));
        if (u == null) return code(-13);
        String n = v(p, "NewUserName").trim();
        if (n.equals(u.get("UserName"))) return code(0);
        Rec other = byName(n);
        if (other != null && other != u) return code(-15);
        if (n.length() < 3 || Character.isDigit(n.charAt(0)) || n.matches(".*[\\s&#?$\\\\].*")) return code(-3);
        u.put("UserName", n);
        return code(0);
    }

    private Reply photo(Map<String, String> p, byte[] bytes) {
        if (v(p, "UserPKId").isEmpty()) return code(1);
        Rec u = member(v(p, "UserPKId"));
        if (u == null) return code(-13);
        if (bytes == null || bytes.length == 0) return code(-3);
        String url = PHOTO_BASE + u.get("UserPKId") + "_" + (nextPhoto++) + (isPng(bytes) ? ".png" : ".jpg");
        files.put(path(url), bytes);
        u.put("Photo", url);
        return new Xml("MemberInformation", 0).fields(u, MEMBER_TAGS).reply();
    }

    // ------------------------------------------------------------------ sns
    private Reply comment(Map<String, String> p) {
        if (unknownUser(p, "PublisherUserPKId") != 0) return code(-13);
        if (v(p, "CommentContent").trim().isEmpty()) return code(-3);
        Rec c = new Rec("Comment");
        for (String k : new String[] {"ObjectType", "ObjectId", "CommentContent", "PublisherUserPKId",
                "PublisherNickName", "PublisherMpIMEI", "PublisherIpAddress"}) c.put(k, v(p, k));
        comments.add(c.put("CreateDateTime", now()));
        return code(0);
    }

    private Reply praise(Map<String, String> p) {
        if (v(p, "ObjectType").isEmpty() || v(p, "ObjectId").isEmpty()) return code(-3);
        praises.merge(v(p, "ObjectType") + "/" + v(p, "ObjectId"), 1, Integer::sum);
        return code(0);
    }

    /** Owner of favourites: the user when logged in, else the device. */
    private static String owner(Map<String, String> p) {
        if (!v(p, "UserPKId").isEmpty()) return "u:" + v(p, "UserPKId");
        return v(p, "MpIMEI").isEmpty() ? null : "m:" + v(p, "MpIMEI");
    }

    private static boolean isInfo(String type) { return type.matches("[2-6]"); }

    private Reply addFavorite(Map<String, String> p) {
        if (unknownUser(p, "UserPKId") != 0) return code(-13);
        String owner = owner(p), type = v(p, "ObjectType"), id = v(p, "ObjectId");
        if (owner == null || type.isEmpty() || id.isEmpty()) return code(-3);
        for (Rec f : favorites)
            if (f.get("Owner").equals(owner) && f.get("ObjectType").equals(type) && f.get("ObjectId").equals(id)) return code(0);
        favorites.add(new Rec("Favorite").put("FavoritePKId", String.valueOf(++nextFavorite)).put("Owner", owner)
                .put("ObjectType", type).put("ObjectId", id).put("CreateDateTime", now()));
        return code(0);
    }

    private Reply deleteFavorite(Map<String, String> p) {
        favorites.removeIf(f -> f.get("FavoritePKId").equals(v(p, "FavoritePKId")));
        return code(0); // deleting twice is not an error
    }

    private Reply favorites(Map<String, String> p, boolean info) {
        if (unknownUser(p, "UserPKId") != 0) return code(-13);
        String owner = owner(p);
        Xml x = new Xml("FavoriteList", 0);
        for (int i = favorites.size() - 1; i >= 0; i--) { // newest first
            Rec f = favorites.get(i);
            if (!f.get("Owner").equals(owner) || isInfo(f.get("ObjectType")) != info) continue;
            x.open("Favorite").el("FavoritePKId", f.get("FavoritePKId"));
            if (info) {
                Rec n = find(news, "MessagePKId", f.get("ObjectId"));
                if (n == null) n = new Rec("Item");
                x.el("ObjectType", f.get("ObjectType")).el("ObjectTitle", n.get("MessageTitle"))
                        .el("ObjectImage", n.get("ImageLinkUrl")).el("ObjectDesc", n.get("MessageDesc"))
                        .el("Url", n.get("MessageUrl"));
            } else {
                Rec pr = find(products, "ProductPKId", f.get("ObjectId"));
                if (pr == null) pr = new Rec("Product");
                x.el("ProductPKId", f.get("ObjectId")).fields(pr, "ProductName", "ProductImage", "ProductPrice", "MetricUnit", "Url");
            }
            x.el("CreateDateTime", f.get("CreateDateTime")).close("Favorite");
        }
        return x.reply();
    }

    // ------------------------------------------------------------------ coupons
    private Reply coupons(Map<String, String> p) {
        String uid = v(p, "UserPKId");
        if (user(uid) == null) return code(-13);
        long max = num(v(p, "MaxActivityPKId"));
        List<Rec> acts = new ArrayList<>(couponActs);
        acts.sort(Comparator.comparingLong(a -> num(a.get("ActivityPKId"))));
        List<String> canceled = new ArrayList<>();
        List<Rec[]> out = new ArrayList<>(); // {activity, coupon}
        for (Rec a : acts) {
            List<Rec> mine = new ArrayList<>();
            for (Rec c : a.all("Coupon")) if (c.get("UserPKId").equals(uid)) mine.add(c);
            if (mine.isEmpty() && a.is("ForAll")) { // issue this user's coupon now
                long id = nextCoupon++;
                Rec c = new Rec("Coupon").put("CouponPKId", String.valueOf(id)).put("CouponNo", String.format("%08d", id)).put("UserPKId", uid);
                a.kids.add(c);
                mine.add(c);
            }
            if (!mine.isEmpty() && a.is("Canceled")) canceled.add(a.get("ActivityPKId"));
            if (num(a.get("ActivityPKId")) > max) for (Rec c : mine) out.add(new Rec[] {a, c});
        }
        Xml x = new Xml("CouponActivity", 0).el("ActivityPKIds", String.join(",", canceled));
        for (Rec[] ac : out) {
            x.open("DataItem").fields(ac[0], "ActivityPKId", "ActivityTitle", "ActivityContent", "StartDateTime",
                    "EndDateTime", "NewCouponUseCount", "ColorType", "ShareContent").fields(ac[1], "CouponPKId", "CouponNo");
            for (Rec it : ac[0].all("ItemContent")) x.el("ItemContent", it.text);
            x.close("DataItem");
        }
        return x.reply();
    }

    private Reply couponExchange(Map<String, String> p) {
        if (unknownUser(p, "UserPKId") != 0) return code(-13);
        int page = (int) Math.max(1, num(v(p, "PageNo"))), n = 0;
        Xml x = new Xml("CouponExchange", 0);
        for (String id : v(p, "CouponPKIds").split(",")) {
            for (Rec a : couponActs) for (Rec c : a.all("Coupon")) {
                if (id.isEmpty() || !c.get("CouponPKId").equals(id.trim())) continue;
                for (Rec e : c.all("Exchange"))
                    if (n++ / PAGE_SIZE + 1 == page) x.open("DataItem").el("CouponNo", e.f.containsKey("CouponNo") ? e.get("CouponNo") : c.get("CouponNo"))
                            .fields(e, "PersonMobile", "ExchangeDateTime", "PersonName", "ExchangerPlace").close("DataItem");
            }
        }
        return x.reply();
    }

    // ------------------------------------------------------------------ lottery
    private Rec currentActivity() {
        for (Rec a : lotteryActs) if (a.is("Current")) return a;
        return null;
    }

    private Reply currentLottery(Map<String, String> p) {
        Rec a = currentActivity();
        if (a == null) return code(NO_ACTIVITY);
        return new Xml("LotteryActivity", 0).el("ActivityPKId", a.get("ActivityPKId")).reply();
    }

    private Reply draw(Map<String, String> p) {
        if (unknownUser(p, "UserPKId") != 0) return code(-13);
        Rec a = find(lotteryActs, "ActivityPKId", v(p, "ActivityPKId"));
        if (a == null || !a.is("Current")) return code(NO_ACTIVITY);
        double r = random.nextDouble(), sum = 0;
        for (Rec aw : a.all("Award")) {
            long left = num(aw.get("AwardQty")) - num(aw.get("WinQty"));
            if (left <= 0) continue;
            double prob;
            try { prob = Double.parseDouble(aw.get("WinProbability")); } catch (NumberFormatException e) { prob = 0; }
            sum += prob;
            if (r < sum) {
                aw.put("WinQty", String.valueOf(num(aw.get("WinQty")) + 1));
                Rec w = new Rec("Win").put("WinPKId", String.valueOf(nextWin++)).put("UserPKId", v(p, "UserPKId"))
                        .put("MpIMEI", v(p, "MpIMEI")).put("ActivityPKId", a.get("ActivityPKId"))
                        .put("AwardPKId", aw.get("AwardPKId")).put("WinDateTime", now())
                        .put("ExchangeState", "0").put("ExchangeDateTime", "");
                wins.add(w);
                return new Xml("LotteryResult", 0).el("ActivityPKId", a.get("ActivityPKId"))
                        .fields(aw, "AwardPKId", "AwardName", "AwardDesc").el("WinPKId", w.get("WinPKId")).reply();
            }
        }
        return code(-19);
    }

    private Reply winList(Map<String, String> p) {
        if (unknownUser(p, "UserPKId") != 0) return code(-13);
        String uid = v(p, "UserPKId");
        int page = (int) Math.max(1, num(v(p, "PageNo")));
        List<Rec> mine = new ArrayList<>();
        if (!uid.isEmpty()) for (Rec w : wins) if (w.get("UserPKId").equals(uid)) mine.add(w);
        mine.sort(Comparator.comparingLong((Rec w) -> num(w.get("WinPKId"))).reversed()); // newest first
        Xml x = new Xml("AwardWinList", 0).el("CurrentPageNo", page).el("PageSize", PAGE_SIZE).el("TotalNum", mine.size());
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            Rec w = mine.get(i);
            Rec a = find(lotteryActs, "ActivityPKId", w.get("ActivityPKId"));
            Rec aw = a == null ? null : find(a.all("Award"), "AwardPKId", w.get("AwardPKId"));
            String place = w.f.containsKey("ExchangePlace") ? w.get("ExchangePlace") : a == null ? "" : a.get("ExchangePlace");
            String state = w.get("ExchangeState").matches("[012]") ? w.get("ExchangeState") : "0";
            x.open("LotteryAward").fields(w, "WinPKId", "ActivityPKId", "AwardPKId")
                    .el("AwardName", aw == null ? w.get("AwardName") : aw.get("AwardName"))
                    .el("WinDateTime", w.get("WinDateTime")).el("ExchangeState", state)
                    .el("ExchangeDateTime", w.get("ExchangeDateTime")).el("ExchangePlace", place).close("LotteryAward");
        }
        return x.reply();
    }

    private Reply lotteryDetail(Map<String, String> p) {
        Rec a = find(lotteryActs, "ActivityPKId", v(p, "ActivityPKId"));
        if (a == null) return code(NO_ACTIVITY);
        Xml x = new Xml("LotteryActivityDetail", 0).fields(a, "ActivityPKId", "ActivityName", "ExchangePlace",
                "ActivityDesc", "SysActivityDesc", "ActivityImage", "BeginDateTime", "EndDateTime", "ActivityState");
        for (Rec aw : a.all("Award"))
            x.open("LotteryAward").fields(aw, "AwardPKId", "AwardName", "AwardDesc", "WinProbability", "AwardQty", "WinQty")
                    .close("LotteryAward");
        return x.reply();
    }

    // ------------------------------------------------------------------ news
    private static final String[] MAX_KEYS = {"MaxMemberNewsPKId", "MaxTopNewsPKId", "MaxMarketingNewsPKId",
            "MaxJPMessagePKId", "MaxPersonBulletinsPKId"}; // MessageType 2..6

    private Reply news(Map<String, String> p) {
        List<Rec> l = new ArrayList<>(news);
        l.sort(Comparator.comparingLong(n -> num(n.get("MessagePKId"))));
        Xml x = new Xml("WeiXinNews", 0);
        for (Rec n : l) {
            int t = (int) num(n.get("MessageType"));
            if (t < 2 || t > 6 || num(n.get("MessagePKId")) <= num(v(p, MAX_KEYS[t - 2]))) continue;
            x.open("DataItem").fields(n, "MessagePKId", "MessageType", "MessageTitle", "MessageDesc", "ImageLinkUrl",
                    "MessageUrl", "UpdateDateTime").close("DataItem");
        }
        return x.reply();
    }
}
