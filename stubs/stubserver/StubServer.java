/*
 * Stand-in for the app's server, which is not here. A small HTTP server on the JDK's com.sun.net.httpserver that
 * answers the app's form/JSON endpoints (envelope Code/Message), its two SOAP calls and its downloads, routing on the
 * last path segment only (hosts differ per call site). State starts from stubs/data/seed.json, lives in memory and is
 * saved to <stateDir>/state.json after every call; uploads go to <stateDir>/upload/ (served as /upload/n.jpg). Any other
 * path is a file under stubs/data/files/ (404 when absent); stubs/data is found from the working directory (the project
 * root). A string "~/x" in the state is answered as http://<Host>/x, i.e. on the address the request came to.
 * Run: java stubs/stubserver/StubServer.java [port] [stateDir]   In-process: StubServer.start(0, dir), baseUrl(), stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Path DATA = Paths.get("stubs/data");
    static final Map<String, String> TYPES = Map.of("html", "text/html; charset=utf-8", "json", "application/json; charset=utf-8",
            "mp3", "audio/mpeg", "zip", "application/zip", "png", "image/png", "jpg", "image/jpeg");

    interface Handler { Map<String, Object> on(Map<String, String> f) throws Exception; }

    final HttpServer http;
    final Path stateDir;
    final Map<String, Handler> routes = new HashMap<>();
    Map<String, Object> st;
    String base;

    public static StubServer start(int port, Path stateDir) throws IOException {
        return new StubServer(port, stateDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] a) throws IOException {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, Paths.get(a.length > 1 ? a[1] : "target/stubserver")).baseUrl());
    }

    @SuppressWarnings("unchecked")
    StubServer(int port, Path stateDir) throws IOException {
        this.stateDir = stateDir;
        Path saved = stateDir.resolve("state.json");
        st = (Map<String, Object>) new Json(Files.readString(Files.exists(saved) ? saved : DATA.resolve("seed.json"))).read();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type = TYPES.get("json");
        base = host == null ? baseUrl() : "http://" + host;
        Handler h = routes.get(path.substring(path.lastIndexOf('/') + 1));
        byte[] out = null;
        if (path.endsWith(".do")) {
            out = soap(body, x.getRequestHeaders().getFirst("Content-Type")).getBytes(StandardCharsets.UTF_8);
            type = "application/soap+xml; charset=utf-8";
        } else if (h != null) {
            Map<String, Object> r = new LinkedHashMap<>(Map.of("Code", 1));
            try {
                r.putAll(h.on(form(body)));
            } catch (Exception e) {
                r = m("Code", 0, "Message", e.getMessage() == null ? e.toString() : e.getMessage());
            }
            out = json(r, base).getBytes(StandardCharsets.UTF_8);
        } else if (!path.contains("..")) {
            Path p = path.startsWith("/upload/") ? stateDir.resolve(path.substring(1)) : DATA.resolve("files" + path);
            if (Files.isRegularFile(p)) out = Files.readAllBytes(p);
            type = TYPES.getOrDefault(path.substring(path.lastIndexOf('.') + 1), "application/octet-stream");
        }
        if (h != null) {
            Files.createDirectories(stateDir);
            Files.writeString(stateDir.resolve("state.json"), json(st, null));
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) x.getResponseBody().write(out);
        x.close();
    }

    void routes() {
        routes.put("Register.au", f -> {
            if (p(f, "loginName").isEmpty() || p(f, "password").isEmpty()) throw fail("用户名和密码不能为空");
            if (one("users", "gu_login_name", p(f, "loginName")) != null) throw fail("用户名已存在");
            // a new account is never given the VIP type, whatever the request says
            L("users").add(m("gu_id", next("users", "gu_id"), "gu_login_name", p(f, "loginName"), "gu_password", p(f, "password"),
                    "gu_real_name", p(f, "realName"), "gu_type", 0, "gu_gender", n(f, "sex"), "gu_avatar", "",
                    "gu_mobile", "", "gu_bcode", ""));
            return m();
        });
        routes.put("Login.au", f -> {
            Map<String, Object> u = one("users", "gu_login_name", p(f, "userId")), info = new LinkedHashMap<>();
            if (u == null || !eq(u.get("gu_password"), p(f, "password"))) throw fail("用户名或密码错误");
            info.putAll(u);
            info.remove("gu_password");
            return m("Session", UUID.randomUUID().toString(), "Expired", System.currentTimeMillis() + 30L * 86400000, "UserInfo", info);
        });
        routes.put("ChangePassword.au", f -> {
            Map<String, Object> u = user(f, "userId");
            if (!eq(u.get("gu_password"), p(f, "currentPwd"))) throw fail("原密码错误");
            u.put("gu_password", p(f, "newPwd"));
            return m();
        });
        routes.put("SetAvatar.au", f -> {
            user(f, "userId").put("gu_avatar", p(f, "avatarAddress"));
            return m();
        });
        routes.put("UploadImage.svc", f -> {
            Path dir = Files.createDirectories(stateDir.resolve("upload"));
            String file = "/upload/" + (dir.toFile().list().length + 1) + ".jpg";
            Files.write(stateDir.resolve(file.substring(1)), Base64.getMimeDecoder().decode(p(f, "image")));
            return m("http", base, "file", file);
        });
        routes.put("PostFeedBack.svc", f -> {
            L("feedbacks").add(m("fb_id", next("feedbacks", "fb_id"), "fb_type", n(f, "type"), "fb_title", p(f, "title"),
                    "user_id", n(f, "userId"), "user_name", p(f, "userName"), "sound_length", 0,
                    "update_time", (int) (System.currentTimeMillis() / 1000), "fb_result", ""));
            return m();
        });
        routes.put("GetFeedBacks.svc", f -> page("feedbacks", rev(where("feedbacks", e -> eq(e.get("user_id"), p(f, "userId")))), f));
        routes.put("PostNote.svc", f -> {
            int id = next("notes", "nb_id");
            L("notes").add(m("nb_id", id, "word_id", n(f, "wordId"), "user_id", user(f, "userId").get("gu_id"), "user_name", p(f, "userName"),
                    "user_avatar", p(f, "userAvatar"), "nb_title", p(f, "content"), "nb_url", p(f, "url"), "nb_type", n(f, "type"),
                    "is_public", p(f, "isPublic").equals("0") ? 1 : 0));
            return m("id", id);
        });
        routes.put("GetNotes.svc", f -> page("notes", rev(where("notes", e -> (p(f, "userId").isEmpty() ? eq(e.get("is_public"), "1")
                : eq(e.get("user_id"), p(f, "userId"))) && (p(f, "wordId").isEmpty() || eq(e.get("word_id"), p(f, "wordId"))))), f));
        routes.put("GetSysNotesByUser.svc", f -> page("notes", rev(where("notes", e -> eq(e.get("is_public"), "1")
                && eq(e.get("user_id"), p(f, "userId")))), f));
        routes.put("DeleteNote.svc", f -> {
            if (!L("notes").removeIf(e -> eq(e.get("nb_id"), p(f, "nb_id")))) throw fail("笔记不存在");
            return m();
        });
        routes.put("GetBooksCountByWord.svc", f -> {
            String w = String.valueOf(n(f, "wordId") + 1), u = p(f, "userId");
            List<Map<String, Object>> mine = where("notes", e -> eq(e.get("word_id"), w) && eq(e.get("user_id"), u));
            Map<String, Object> r = m("id", books(p(f, "wordId")).size(), "id1",
                    where("notes", e -> eq(e.get("word_id"), w) && eq(e.get("is_public"), "1")).size());
            if (!mine.isEmpty()) r.put("note", mine.get(mine.size() - 1));
            return r;
        });
        routes.put("GetBooksByWord.svc", f -> m("books", slice(books(p(f, "wordId")), f)));
        routes.put("GetWordList.svc", f -> page("books", where("positions", e -> eq(e.get("word_id"), p(f, "wordId"))
                && eq(e.get("book"), p(f, "bookId"))), f));
        routes.put("GetNotices.svc", f -> page("notices", rev(L("notices")), f));
        routes.put("GetNewestNotice.svc", f -> L("notices").isEmpty() ? m() : m("notice", rev(L("notices")).get(0)));
        routes.put("GetNewses.svc", f -> page("newses", rev(where("newses", e -> n(f, "typeId") <= 0 || eq(e.get("gnt_id"), p(f, "typeId")))), f));
        routes.put("GetWxArticleAccount.svc", f -> page("accounts", L("accounts"), f));
        routes.put("GetWxArticles.svc", f -> page("articles", rev(L("articles")), f));
        routes.put("GetWxArticlesByAccount.svc", f -> page("articles", rev(where("articles", e -> eq(e.get("ac_id"), p(f, "ac_id")))), f));
        routes.put("GetGrammers.svc", f -> {
            Map<String, Object> g = M(st.get("grammar"));
            return n(f, "version") < ((Number) g.get("grammer_version")).intValue() ? g : m("grammer_version", g.get("grammer_version"));
        });
        routes.put("GetSentences.svc", f -> page("sentences", where("sentences", e -> eq(e.get("word_id"), p(f, "word_id"))), f));
        routes.put("Sign.svc", f -> {
            Object id = user(f, "user_id").get("gu_id");
            String day = LocalDate.now().toString();
            if (!where("prizes", e -> eq(e.get("user_id"), p(f, "user_id")) && eq(e.get("day"), day)).isEmpty()) throw fail("今日已签到");
            L("prizes").add(m("user_id", id, "pd_title", "每日签到", "pd_type", 1, "u_prize", 5, "update_time", now(), "day", day));
            return m();
        });
        routes.put("GetPrizesByUser.svc", f -> {
            List<Map<String, Object>> ps = where("prizes", e -> eq(e.get("user_id"), p(f, "userId")));
            Map<String, Object> r = page("prizes", rev(ps), f);
            r.put("sums", ps.stream().mapToInt(e -> ((Number) e.get("u_prize")).intValue()).sum());
            return r;
        });
        routes.put("UpLoadUserWords.svc", f -> {
            M(st.get("backups")).put(String.valueOf(user(f, "userId").get("gu_id")), p(f, "datas"));
            return m();
        });
        routes.put("DownLoadUserWords.svc", f -> m("datas", M(st.get("backups")).getOrDefault(p(f, "userId"), "{\"types\":[]}")));
        routes.put("GetBooks.svc", f -> page("books", where("books", e -> p(f, "type_id").isEmpty() || eq(e.get("bt_id"), p(f, "type_id"))), f));
        routes.put("GetBookDetail.svc", f -> m("book", Objects.requireNonNull(one("books", "b_id", p(f, "book_id")), "书籍不存在")));
        routes.put("GetNetDictAddr.svc", f -> {
            if (L("dicts").isEmpty()) throw fail("暂无在线词库");
            return page("dicts", L("dicts"), f);
        });
        routes.put("GetModules.svc", f -> page("modules", L("modules"), f));
        routes.put("GetExams.svc", f -> {
            Map<String, Object> r = page("exams", where("exams", e -> p(f, "e_type").isEmpty() || eq(e.get("e_type"), p(f, "e_type"))), f);
            r.put("exams", ((List<?>) r.get("exams")).stream().map(e -> {
                Map<String, Object> c = new LinkedHashMap<>(M(e));
                c.put("passages", where("passages", q -> eq(q.get("e_id"), String.valueOf(c.get("e_id")))));
                return c;
            }).toList());
            return r;
        });
        Handler passage = f -> m("passage", Objects.requireNonNull(one("passages", "p_id", p(f, "p_id")), "试题不存在"));
        routes.put("GetPassage.svc", passage);
        routes.put("GetPassageBlank.svc", passage);
        routes.put("PostResult.svc", f -> {
            L("results").add(m("user_id", n(f, "user_id"), "passage_id", n(f, "passage_id"), "passage_title", p(f, "passage_title"),
                    "passage_type", n(f, "passage_type"), "er_result", p(f, "er_result"), "er_result_flag", n(f, "er_result_flag"),
                    "er_seconds", Long.parseLong("0" + p(f, "er_seconds").trim()), "over_time", now()));
            return m();
        });
        routes.put("GetMyExams.svc", f -> page("passages", rev(where("results", e -> eq(e.get("user_id"), p(f, "user_id")))), f));
        routes.put("GetMyErrorExams.svc", f -> page("passages", rev(where("results", e -> eq(e.get("user_id"), p(f, "user_id"))
                && ((Number) e.get("er_result_flag")).intValue() > 0)), f));
    }

    /** GetEtymaMeaning / GetWordMeaning (in1 = etyma id resp. word id) and GetEtymaMeaningCount (in1 = etyma id). */
    String soap(String body, String contentType) {
        Matcher a = Pattern.compile("urn:(\\w+)").matcher(contentType == null ? "" : contentType), ns = Pattern.compile("xmlns:ns1=\"([^\"]*)\"").matcher(body);
        String method = a.find() ? a.group(1) : "", in1 = "";
        Matcher in = Pattern.compile("<ns1:in1>(.*?)</ns1:in1>").matcher(body);
        if (in.find()) in1 = in.group(1).trim();
        Object list = M(st.get("meanings")).get((method.equals("GetWordMeaning") ? "w" : "e") + in1);
        List<?> ms = list == null ? List.of() : (List<?>) list;
        StringBuilder x = new StringBuilder("<root>");
        if (method.equals("GetEtymaMeaningCount")) x.append("<count>").append(ms.size()).append("</count>");
        else {
            x.append("<meanings>");
            for (Object o : ms) {
                x.append("<meaning>");
                M(o).forEach((k, v) -> x.append('<').append(k).append('>').append(esc(esc(tilde(String.valueOf(v), base)))).append("</").append(k).append('>'));
                x.append("</meaning>");
            }
            x.append("</meanings>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ns1:"
                + method + "Response xmlns:ns1=\"" + (ns.find() ? ns.group(1) : "") + "\"><ns1:out>" + esc(x.append("</root>").toString())
                + "</ns1:out></ns1:" + method + "Response></soapenv:Body></soapenv:Envelope>";
    }

    // ---- state helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> M(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> L(String name) { return (List<Map<String, Object>>) st.computeIfAbsent(name, k -> new ArrayList<>()); }

    List<Map<String, Object>> where(String name, Predicate<Map<String, Object>> p) { return new ArrayList<>(L(name).stream().filter(p).toList()); }

    Map<String, Object> one(String name, String key, String value) {
        return L(name).stream().filter(e -> eq(e.get(key), value)).findFirst().orElse(null);
    }

    Map<String, Object> user(Map<String, String> f, String key) {
        return Objects.requireNonNull(one("users", "gu_id", p(f, key)), "请先登录");
    }

    int next(String name, String key) { return L(name).stream().mapToInt(e -> ((Number) e.get(key)).intValue()).max().orElse(0) + 1; }

    /** BookInfo rows {bookId, bookName} of the books whose text holds the word (dictionary id). */
    List<Object> books(String wordId) {
        Map<Object, Object> r = new LinkedHashMap<>();
        for (Map<String, Object> p : where("positions", e -> eq(e.get("word_id"), wordId))) {
            Map<String, Object> b = one("books", "b_code", String.valueOf(p.get("book")));
            r.putIfAbsent(p.get("book"), m("bookId", b.get("b_code"), "bookName", b.get("b_chname")));
        }
        return new ArrayList<>(r.values());
    }

    static <T> List<T> rev(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    static <T> List<T> slice(List<T> l, Map<String, String> f) {
        int s = Math.min(Math.max(n(f, "start"), 0), l.size()), e = f.containsKey("end") ? Math.min(Math.max(n(f, "end"), s), l.size()) : l.size();
        return new ArrayList<>(l.subList(s, e));
    }

    static Map<String, Object> page(String key, List<?> l, Map<String, String> f) { return m(key, slice(l, f)); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String p(Map<String, String> f, String k) { return f.getOrDefault(k, ""); }

    static int n(Map<String, String> f, String k) {
        try { return Integer.parseInt(p(f, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static boolean eq(Object a, String b) { return a != null && String.valueOf(a).equals(b); }

    static RuntimeException fail(String message) { return new IllegalStateException(message); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** Form body; keys are trimmed (the app also sends "wordId " with a trailing space). */
    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8).trim(), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static String tilde(String s, String base) { return base != null && s.startsWith("~/") ? base + s.substring(1) : s; }

    // ---- JSON

    String json(Object o, String base) { StringBuilder b = new StringBuilder(); write(o, b, base); return b.toString(); }

    static void write(Object o, StringBuilder b, String base) {
        if (o instanceof Map<?, ?> mp) {
            String sep = "{";
            for (Map.Entry<?, ?> e : mp.entrySet()) { b.append(sep); write(e.getKey(), b, null); b.append(':'); write(e.getValue(), b, base); sep = ","; }
            b.append(mp.isEmpty() ? "{}" : "}");
        } else if (o instanceof List<?> l) {
            String sep = "[";
            for (Object e : l) { b.append(sep); write(e, b, base); sep = ","; }
            b.append(l.isEmpty() ? "[]" : "]");
        } else if (o instanceof String s) {
            s = tilde(s, base);
            b.append('"');
            for (char c : s.toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        } else b.append(o);
    }

    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object read() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> mp = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                while (true) {
                    while (Character.isWhitespace(s.charAt(i))) i++;
                    if (s.charAt(i) == '}' || s.charAt(i) == ']') { i++; return c == '{' ? mp : l; }
                    if (s.charAt(i) == ',') { i++; continue; }
                    if (c == '[') { l.add(read()); continue; }
                    String k = (String) read();
                    while (s.charAt(i) != ':') i++;
                    i++;
                    mp.put(k, read());
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                while ((c = s.charAt(++i)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(++i);
                        if (c == 'u') { c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                    b.append(c);
                }
                i++;
                return b.toString();
            }
            int j = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null
                    : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }
    }
}
