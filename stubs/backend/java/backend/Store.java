// Backend stand-in state: the catalogue of stubs/backend/data/catalog.json plus the accounts, tokens,
// comments, collections, sign records and feedback it keeps in memory, and the JSON answers built from them.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {
    static final int PAGE_SIZE = 10;
    private static final String ANONYMOUS = "anonymous";
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String base;
    private final JsonObject cat;
    private final List<JsonObject> courses = new ArrayList<>(), companies = new ArrayList<>();
    private final Map<String, String> catNames = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokenAccount = new HashMap<>(), currentToken = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private String versionName;
    private int versionCode;
    private boolean mustUpdate;
    private int nextUserId = 1001;

    private static class User {
        String userId, userAccount, userName, userIdCard, userEmail, pwd, occupationType = "", occupiersName = "",
                branches = "", userPortrait = "";
        int userGender = 2;
        final Set<String> collected = new LinkedHashSet<>();
        final Set<String> signs = new TreeSet<>();
    }

    Store(String base) throws IOException {
        this.base = base;
        cat = JsonParser.parseReader(Files.newBufferedReader(Backend.DATA.resolve("catalog.json"))).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("categories"))
            catNames.put(s(e.getAsJsonObject(), "subjectionCode"), s(e.getAsJsonObject(), "subjectionNames"));
        cat.getAsJsonArray("courses").forEach(e -> courses.add(e.getAsJsonObject()));
        cat.getAsJsonArray("companies").forEach(e -> companies.add(e.getAsJsonObject()));
        JsonObject v = cat.getAsJsonObject("version");
        setVersion(s(v, "androidversion"), v.get("versionCode").getAsInt(), "1".equals(s(v, "ismust_android")));
        User anonymous = new User();
        anonymous.userId = "0";
        anonymous.userAccount = ANONYMOUS;
        users.put(ANONYMOUS, anonymous);
        Map<String, String> demo = new HashMap<>();
        cat.getAsJsonObject("demoUser").entrySet().forEach(e -> demo.put(e.getKey(), e.getValue().getAsString()));
        demo.put("userPassword", demo.get("password"));
        register(demo);
        int seedId = 9001;
        for (JsonElement e : cat.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            comments.computeIfAbsent(s(c, "courseCode"), k -> new ArrayList<>()).add(0, map("userId", "" + seedId++,
                    "userAccount", s(c, "userAccount"), "userPortrait", img("avatar"), "cmtContent", s(c, "cmtContent"),
                    "publishTime", s(c, "publishTime")));
        }
    }

    synchronized void setVersion(String name, int code, boolean must) {
        versionName = name;
        versionCode = code;
        mustUpdate = must;
    }

    byte[] json(Object answer) {
        return answer == null ? null : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    synchronized byte[] image(String name) throws IOException {
        Path file = Backend.DATA.resolve(name);
        return uploads.containsKey(name) ? uploads.get(name) : Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    /** The bytes of a video file: filesize[bitrate - 1] bytes, null for an unknown vid or bitrate. */
    byte[] videoFile(String vid, String bitrate) {
        JsonObject c = find(courses, "clipId", vid);
        int i = num(bitrate, 1) - 1;
        if (c == null || i < 0 || i >= c.getAsJsonArray("filesize").size()) return null;
        byte[] bytes = new byte[c.getAsJsonArray("filesize").get(i).getAsInt()];
        byte[] head = ("backend stand-in video " + vid + " bitrate " + (i + 1) + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    /** The JSON answer of an API path (its last segment), or null for HTTP 404. */
    synchronized Object answer(String last, Map<String, String> p) {
        switch (last) {
            case "anonymousToken":
                return map("state", "1", "accessToken", newToken(ANONYMOUS));
            case "login": {
                User u = users.get(p.get("userAccount"));
                if (u == null || u.pwd == null || !u.pwd.equals(md5(p.getOrDefault("userPassword", "")))) return state("0");
                return map("state", "1", "accessToken", newToken(u.userAccount), "entityObject", profile(u));
            }
            case "regainToken":
                return users.containsKey(p.get("userAccount"))
                        ? map("state", "1", "accessToken", newToken(p.get("userAccount"))) : state("0");
            case "videojson": {
                JsonObject c = find(courses, "clipId", p.get("vid"));
                return c == null ? null : map("vid", s(c, "clipId"), "title", s(c, "courseName"), "duration",
                        s(c, "duration"), "filesize", c.get("filesize"));
            }
            case "updateinfo.xml":
                return map("appName", s(cat.getAsJsonObject("version"), "appName"), "packageName", "com.valroria.dlinsurance",
                        "versionCode", versionCode, "versionName", versionName, "apkUrl", base + "/apk/update.apk",
                        "updateTips", s(cat.getAsJsonObject("version"), "updateTips"));
        }
        String token = p.containsKey("accessToken") ? p.get("accessToken") : p.get("access_token");
        String account = tokenAccount.get(token);
        if (account == null) return state("400");
        if (!account.equals(ANONYMOUS) && !token.equals(currentToken.get(account))) return state("500");
        User u = users.get(account);
        String courseCode = p.getOrDefault("courseCode", "");
        switch (last) {
            case "goRegister":
                return state(register(p));
            case "changePassword":
                if (u.pwd == null || !u.pwd.equalsIgnoreCase(p.getOrDefault("oldPassword", ""))
                        || p.getOrDefault("newPassword", "").isEmpty()) return state("0");
                u.pwd = p.get("newPassword").toLowerCase();
                return state("1");
            case "updateUserInfo": {
                for (String key : new String[]{"userName", "userEmail", "occupationType", "occupiersName", "branches"})
                    if (p.containsKey(key)) set(u, key, p.get(key));
                if (p.containsKey("userGender")) u.userGender = num(p.get("userGender"), u.userGender);
                String portrait = p.getOrDefault("userPortrait", "");
                if (!portrait.isEmpty()) {
                    String name = "u" + u.userId + "_" + uploads.size() + ".png";
                    uploads.put(name, Base64.getMimeDecoder().decode(portrait));
                    u.userPortrait = base + "/img/" + name;
                } else if (u.userPortrait.isEmpty()) {
                    u.userPortrait = img("avatar");
                }
                return map("state", "1", "photo", u.userPortrait);
            }
            case "findPasswd": {
                String email = p.getOrDefault("userEmail", "");
                return state(!email.isEmpty() && userWith(x -> email.equals(x.userEmail)) ? "1" : "0");
            }
            case "coursecurriculum":
                return map("state", "1", "CourseTypeList", cat.get("categories"));
            case "mobilecourse": {
                String type = p.getOrDefault("requestType", "");
                List<JsonObject> list = type.equals("0") ? filter(courses, c -> c.get("open").getAsBoolean())
                        : type.equals("2") ? u.collected.stream().map(code -> find(courses, "courseCode", code))
                        .collect(Collectors.toList()) : null;
                return list == null ? state("0") : page(list, p.get("page"), PAGE_SIZE, "CourseList", this::course);
            }
            case "searchcourse": {
                String key = p.getOrDefault("searchKey", "");
                Predicate<JsonObject> match = "1".equals(p.get("searchType")) ? c -> s(c, "subjectionCode").startsWith(key)
                        : c -> (s(c, "courseName") + " " + s(c, "courseDescription")).toLowerCase().contains(key.toLowerCase());
                return page(filter(courses, match), p.get("page"), PAGE_SIZE, "CourseList", this::course);
            }
            case "courseDetail": {
                JsonObject c = find(courses, "courseCode", courseCode);
                if (c == null) return state("0");
                Map<String, Object> d = course(c);
                List<Map<String, Object>> cmts = comments.getOrDefault(courseCode, new ArrayList<>());
                d.putAll(map("clickCounts", "" + clicks.merge(courseCode, 1, Integer::sum), "clipId", s(c, "clipId"),
                        "teacherName", s(c, "teacherName"), "userCollected", u.collected.contains(courseCode) ? "1" : "0",
                        "recentPlayPos", "0", "duration", s(c, "duration"), "firstImagePath", img(s(c, "img")),
                        "cmtList", new ArrayList<>(cmts.subList(0, Math.min(3, cmts.size())))));
                return map("state", "1", "entityObject", d);
            }
            case "collectioncourse": {
                if (find(courses, "courseCode", courseCode) == null) return state("0");
                String action = p.getOrDefault("action", "");
                if (action.equals("do")) {
                    u.collected.add(courseCode);
                    return state("1");
                }
                return state(action.equals("undo") && u.collected.remove(courseCode) ? "2" : "0");
            }
            case "courseCommentGet":
                if (find(courses, "courseCode", courseCode) == null) return state("0");
                return page(comments.getOrDefault(courseCode, new ArrayList<>()), p.get("page"),
                        num(p.get("pageCount"), PAGE_SIZE), "entityObject", c -> c);
            case "addCourseComment": {
                String text = p.getOrDefault("cmtContent", "").trim();
                if (text.isEmpty() || find(courses, "courseCode", courseCode) == null) return state("0");
                comments.computeIfAbsent(courseCode, k -> new ArrayList<>()).add(0, map("userId",
                        account.equals(ANONYMOUS) ? "" : u.userId, "userAccount", u.userAccount, "userPortrait", u.userPortrait,
                        "cmtContent", text, "publishTime",
                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm-ss"))));
                return state("1");
            }
            case "companyChoose": {
                String type = p.getOrDefault("occupationType", ""), name = p.getOrDefault("companyName", "");
                return page(filter(companies, c -> (type.isEmpty() || s(c, "industryType").equals(type))
                        && s(c, "companyAllName").contains(name)), p.get("page"), PAGE_SIZE, "entityObject", c -> c);
            }
            case "signrecord": {
                String month = p.getOrDefault("date", "");
                String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) + "-" : "?";
                List<Integer> days = u.signs.stream().filter(d -> d.startsWith(prefix))
                        .map(d -> Integer.parseInt(d.substring(8))).collect(Collectors.toList());
                return map("state", "0", "entityObject", map("signinfo", days, "signinallnum", "" + u.signs.size()));
            }
            case "addSign":
                return state(u.signs.add(LocalDate.now().toString()) ? "0" : "2");
            case "userterms":
                if (!p.containsKey("Advice")) return map("state", "1", "Aboutcontent", s(cat, "about"));
                if (p.get("Advice").trim().isEmpty()) return state("0");
                feedback.add(account + ": " + p.get("Advice"));
                return state("1");
            case "active":
                // a licence check: the stand-in holds no valid card and always refuses
                return state("0");
            case "versionInfo":
                return map("state", "0", "versionObject", map("androidversion", versionName, "ismust_android",
                        mustUpdate ? "1" : "0", "softupdatestr_android", s(cat.getAsJsonObject("version"), "softupdatestr_android")));
            default:
                return null;
        }
    }

    /** Registers an account from the form of /register/goRegister: "1", or "300"/"700"/"800" when email/account/id card is taken. */
    private String register(Map<String, String> p) {
        String account = p.getOrDefault("userAccount", ""), email = p.getOrDefault("userEmail", ""),
                idCard = p.getOrDefault("userIdCard", ""), password = p.getOrDefault("userPassword", "");
        if (account.isEmpty() || email.isEmpty() || idCard.isEmpty() || password.isEmpty()) return "0";
        if (userWith(x -> email.equals(x.userEmail))) return "300";
        if (users.containsKey(account)) return "700";
        if (userWith(x -> idCard.equals(x.userIdCard))) return "800";
        User u = new User();
        u.userId = "" + nextUserId++;
        u.userAccount = account;
        u.userIdCard = idCard;
        u.pwd = md5(password);
        for (String key : new String[]{"userName", "userEmail", "occupationType", "occupiersName", "branches"})
            set(u, key, p.getOrDefault(key, ""));
        u.userGender = num(p.get("userGender"), 2);
        users.put(account, u);
        return "1";
    }

    private static void set(User u, String key, String value) {
        switch (key) {
            case "userName": u.userName = value; break;
            case "userEmail": u.userEmail = value; break;
            case "occupationType": u.occupationType = value; break;
            case "occupiersName": u.occupiersName = value; break;
            default: u.branches = value;
        }
    }

    /** The user as /app/login answers it: occupation type, company and branch as labels. */
    private Map<String, Object> profile(User u) {
        JsonObject firm = find(companies, "id", u.occupiersName);
        return map("userId", u.userId, "userAccount", u.userAccount, "userName", u.userName, "userIdCard", u.userIdCard,
                "userEmail", u.userEmail, "userGender", u.userGender, "occupationType", label("ocpTypes", u.occupationType),
                "occupiersName", firm == null ? "" : s(firm, "companyAllName"), "branches", label("branches", u.branches),
                "userPortrait", u.userPortrait, "isActivated", 0);
    }

    private String label(String list, String index) {
        JsonArray labels = cat.getAsJsonArray(list);
        int i = num(index, -1);
        return i >= 0 && i < labels.size() ? labels.get(i).getAsString() : "";
    }

    private Map<String, Object> course(JsonObject c) {
        return map("courseCode", s(c, "courseCode"), "courseName", s(c, "courseName"), "courseDescription",
                s(c, "courseDescription"), "subjectionCode", s(c, "subjectionCode"), "subjectionNames",
                catNames.get(s(c, "subjectionCode")), "courseThumb", img(s(c, "img")), "coursePicture", img(s(c, "img")));
    }

    /** One page of a list: state "1" with the page (empty past the end), or state "0" when page 1 is empty. */
    private <T> Map<String, Object> page(List<T> all, String page, int size, String key, Function<T, Object> toJson) {
        int n = Math.max(1, num(page, 1));
        List<Object> items = all.stream().skip((long) (n - 1) * size).limit(size).map(toJson).collect(Collectors.toList());
        return n == 1 && items.isEmpty() ? state("0") : map("state", "1", key, items);
    }

    private String newToken(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenAccount.put(token, account);
        currentToken.put(account, token);
        return token;
    }

    private boolean userWith(Predicate<User> test) {
        return users.values().stream().anyMatch(test);
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        return list.stream().filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static Map<String, Object> state(String state) {
        return map("state", state);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
