/*
 * Stand-in for every server the app calls (none can be reached here), routed on the path alone
 * (the app swaps scheme and host of its URLs for System property zjz.server):
 * - the app server ".../appManage/app/...": spec categories and specs (read from src/main/assets/data1.json,
 *   or the folder named by System property zjz.assets), head-template types and lists, protocol pages, cloud keys;
 * - the id-photo API of www.shiliuai.com: POST /api/id_photo/v1;
 * - the retouch/clothes API of apicall.id-photo-verify.com: POST /api/cut_check_pic, /api/cut_change_clothes;
 * - the cloud image processing (person cut-out): POST /api/process;
 * - GET of every image it makes (/files/..., /head/..., /wechat_applet/clothes/...), by URLs built from the Host header.
 * Run alone (repo root): mvn -o -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *   then java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.fenvorix.zjz.stub.LocalServer [port, 8123]
 */
package com.fenvorix.zjz.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {
    private static final String APP = "/appManage/app/", JSON = "application/json; charset=utf-8";
    private static final Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] TYPE_NAMES = {"常用尺寸", "护照签证", "考试证件照", "其它证件"};
    private static final String[][] HEAD_TYPES = {{"1", "头像框"}, {"2", "头像挂件"}};
    /** Background variants of cut_check_pic / cut_change_clothes, in the app's order: blue, white, red, blue-black, black. */
    private static final int[] VARIANTS = {0x438EDB, 0xFFFFFF, 0xFF0000, 0x1D2B4F, 0x000000};
    private static final Map<String, String> PROTOCOLS = Map.of("d12475db93c8487e98a859642a7c46af", "服务协议",
            "a13cbce48f444ec6b6170b5d95900774", "用户协议", "51dfd117da214d21bd31568398702575", "隐私政策",
            "9031b6065280462e8ef4778a5a858fcd", "隐私协议");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "local-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger();

    private LocalServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on the port (0 = a free one). */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("LocalServer at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, UTF8)));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith(APP)) {
                appServer(ex, path.substring(APP.length()), q, host);
            } else if (path.equals("/api/id_photo/v1")) {
                send(ex, 200, JSON, GSON.toJson(idPhoto(body)).getBytes(UTF8));
            } else if (path.equals("/api/cut_check_pic") || path.equals("/api/cut_change_clothes")) {
                send(ex, 200, JSON, GSON.toJson(cut(body, path.endsWith("clothes"), host)).getBytes(UTF8));
            } else if (path.equals("/api/process")) {
                send(ex, 200, JSON, GSON.toJson(process(body, type, host)).getBytes(UTF8));
            } else {
                image(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    // ---- app server: enveloped JSON, Base64 body ----

    private void appServer(HttpExchange ex, String route, Map<String, String> q, String host) throws IOException {
        if (route.equals("article/u/protocolInfo")) {
            String title = PROTOCOLS.getOrDefault(String.valueOf(q.get("protocolId")), "页面不存在");
            String text = title.endsWith("不存在") ? "未找到该协议。" : !title.startsWith("隐私")
                    ? "欢迎使用证件照制作服务。使用前请阅读并同意本协议：上传的照片应为本人或已获授权的照片，不得用于违法用途；会员服务按所选套餐提供。"
                    : "我们仅在制作证件照时处理您上传的照片，不用于其他目的；相机与存储权限只用于拍照和保存照片，可随时在系统设置中关闭。";
            send(ex, title.endsWith("不存在") ? 404 : 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h2>" + title + "</h2><p>" + text + "</p></body></html>").getBytes(UTF8));
            return;
        }
        List<Object> data = new ArrayList<>();
        String error = null, typeId = String.valueOf(q.get("typeId"));
        if (route.equals("papersSpec/u/allTypeList")) {
            JsonObject specs = specs();
            for (int i = 1; i <= TYPE_NAMES.length; i++) {
                if (specs.has("" + i)) {
                    data.add(Map.of("id", "" + i, "typeName", TYPE_NAMES[i - 1], "sort", i, "papersTypeico", Map.of("typeId", "" + i)));
                }
            }
        } else if (route.equals("papersSpec/u/specList")) {
            JsonElement list = specs().get(typeId);
            if (list == null) error = "证件类型不存在"; else list.getAsJsonArray().forEach(data::add);
        } else if (route.equals("heandimg/u/typeList")) {
            for (String[] t : HEAD_TYPES) data.add(Map.of("id", t[0], "name", t[1]));
        } else if (route.equals("heandimg/u/imgList")) {
            if (PhotoWorks.headTemplate(typeId, 1) == null) error = "模板类型不存在";
            for (int n = 1; n <= 6 && error == null; n++) {
                data.add(Map.of("id", typeId + "-" + n, "heandImg", host + "/head/" + typeId + "-" + n + ".png"));
            }
        } else if (route.equals("auth/u/keys")) {
            String id = "key-" + UUID.randomUUID().toString().substring(0, 8), secret = UUID.randomUUID().toString();
            if (!"alibaba".equals(q.get("provider"))) error = "不支持的服务商";
            else data.add(Map.of("keyId", id, "keySecret", keys.computeIfAbsent(id, k -> secret)));
        } else {
            error = "接口不存在";
        }
        Map<String, Object> o = Map.of("success", error == null, "statusCode", error == null ? 1 : 0,
                "message", error == null ? "ok" : error, "data", data);
        send(ex, "接口不存在".equals(error) ? 404 : 200, "text/plain; charset=utf-8",
                Base64.getEncoder().encode(GSON.toJson(o).getBytes(UTF8)));
    }

    private static JsonObject specs() throws IOException {
        String dir = System.getProperty("zjz.assets", "src/main/assets");
        return JsonParser.parseString(Files.readString(Paths.get(dir, "data1.json"))).getAsJsonObject();
    }

    // ---- id-photo API ----

    private Map<String, Object> idPhoto(byte[] body) {
        Map<String, Object> out = new HashMap<>(Map.of("id", "" + seq.incrementAndGet()));
        try {
            JsonObject in = json(body);
            int dpi = num(in, "dpi", 300), w = num(in, "pxWidth", 0), h = num(in, "pxHeight", 0);
            if (w <= 0 || h <= 0) {
                w = (int) Math.round(num(in, "mmWidth", 0) * dpi / 25.4);
                h = (int) Math.round(num(in, "mmHeight", 0) * dpi / 25.4);
            }
            BufferedImage src = PhotoWorks.decode(str(in, "base64"));
            if (w == 0 && h == 0) { w = src.getWidth(); h = src.getHeight(); } // no size given (background change): the photo's own
            if (w < 10 || h < 10 || w > 5000 || h > 5000) throw new IOException("照片尺寸有误");
            BufferedImage img = PhotoWorks.fit(src, w, h);
            boolean[] bg = PhotoWorks.backgroundMask(img);
            double gain = num(in, "autoBright", 0) == 1 ? 1 + 0.3 * dbl(in, "brightFactor", 0.5) : 1;
            double blur = (num(in, "autoSmooth", 0) == 1 ? dbl(in, "smoothFactor", 0.5) : 0)
                    - (num(in, "autoSharp", 0) == 1 ? dbl(in, "sharpFactor", 0.5) : 0);
            PhotoWorks.beauty(img, bg, gain, blur);
            boolean clear = num(in, "transparentBg", 0) == 1;
            if (clear) {
                img = PhotoWorks.fill(img, bg, null, null);
            } else if (num(in, "changeBg", 1) != 0) {
                int c1 = color(in, "bgColor", 0xFFFFFF);
                img = PhotoWorks.fill(img, bg, c1, color(in, "bgColor2", c1));
            }
            if (!str(in, "clothesID").isEmpty()) PhotoWorks.dress(img, str(in, "clothesID"));
            if (num(in, "preview", 0) == 1) img = PhotoWorks.watermark(img);
            float quality = num(in, "quality", 92) / 100f;
            byte[] result = clear ? PhotoWorks.png(img) : PhotoWorks.jpeg(img, quality, num(in, "maxFileSize", 0));
            out.putAll(Map.of("code", 0, "msg", "ok", "msg_cn", "成功", "result_base64", Base64.getEncoder().encodeToString(result)));
            if (num(in, "layout", 0) == 1) {
                out.put("layout_base64", Base64.getEncoder().encodeToString(PhotoWorks.jpeg(PhotoWorks.printSheet(img), quality, 0)));
            }
        } catch (Exception e) {
            out.putAll(Map.of("code", 1, "msg", "bad request", "msg_cn", e instanceof IOException ? e.getMessage() : "请求参数有误"));
        }
        return out;
    }

    private static int color(JsonObject in, String key, int dflt) {
        String s = str(in, key).replace("#", "");
        return s.isEmpty() || s.equals("null") ? dflt : Integer.parseInt(s, 16) & 0xFFFFFF;
    }

    // ---- retouch / clothes API: five background variants, stored and served ----

    private Map<String, Object> cut(byte[] body, boolean withClothes, String host) {
        try {
            JsonObject in = json(body), spec = null;
            for (Map.Entry<String, JsonElement> section : specs().entrySet()) {
                for (JsonElement e : section.getValue().getAsJsonArray()) {
                    if (num(e.getAsJsonObject(), "specId", -1) == num(in, "spec_id", -2)) spec = e.getAsJsonObject();
                }
            }
            String clothes = str(in, "clothes");
            if (spec == null) return Map.of("code", "404", "error", "规格不存在");
            if (withClothes && clothes.isEmpty()) return Map.of("code", "400", "error", "请先选择服装");
            BufferedImage img;
            try {
                img = PhotoWorks.fit(PhotoWorks.decode(str(in, "file")), num(spec, "widthPx", 0), num(spec, "heightPx", 0));
            } catch (IOException e) {
                return Map.of("code", "400", "error", e.getMessage());
            }
            boolean[] bg = PhotoWorks.backgroundMask(img);
            int level = Math.max(0, num(in, "fair_level", 0));
            if (withClothes || num(in, "is_fair", 0) == 1) PhotoWorks.beauty(img, bg, 1 + 0.03 * level, Math.min(1, 0.1 * level));
            String id = "p" + seq.incrementAndGet();
            List<String> names = new ArrayList<>(), wm = new ArrayList<>(), print = new ArrayList<>();
            for (int k = 0; k < VARIANTS.length; k++) {
                BufferedImage v = PhotoWorks.fill(img, bg, VARIANTS[k], VARIANTS[k]);
                if (withClothes) PhotoWorks.dress(v, clothes);
                String name = id + "_" + k + ".jpg";
                files.put(name, PhotoWorks.jpeg(v, 0.92f, 0));
                files.put("wm_" + name, PhotoWorks.jpeg(PhotoWorks.watermark(v), 0.9f, 0));
                files.put("print_" + name, PhotoWorks.jpeg(PhotoWorks.watermark(PhotoWorks.printSheet(v)), 0.9f, 0));
                names.add(name);
                wm.add(host + "/files/wm_" + name);
                print.add(host + "/files/print_" + name);
            }
            return withClothes ? Map.of("code", "200", "final_pic_name", names, "wm_pic_url", wm, "print_wm_pic_url", print)
                    : Map.of("code", "200", "result", Map.of("file_name", names, "img_wm_url_list", wm, "print_wm_url_list", print));
        } catch (Exception e) {
            return Map.of("code", "400", "error", "请求参数有误");
        }
    }

    // ---- image processing: multipart image + issued key pair -> transparent cut-out PNG ----

    private Map<String, Object> process(byte[] body, String type, String host) {
        Map<String, String> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        for (String part : b.find() ? new String(body, ISO).split(Pattern.quote("--" + b.group(1))) : new String[0]) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) parts.put(m.group(1), part.substring(split + 4).replaceAll("\r\n$", ""));
        }
        String secret = keys.get(String.valueOf(parts.get("keyId")));
        if (secret == null || !secret.equals(parts.get("keySecret"))) return Map.of("statusCode", 403, "msg", "key pair not valid");
        try {
            BufferedImage img = PhotoWorks.read(parts.containsKey("image") ? parts.get("image").getBytes(ISO) : null);
            String name = "cut" + seq.incrementAndGet() + ".png";
            files.put(name, PhotoWorks.png(PhotoWorks.fill(img, PhotoWorks.backgroundMask(img), null, null)));
            return Map.of("statusCode", 200, "msg", "OK", "body", Map.of("data", Map.of("result", Map.of("imageUrl", host + "/files/" + name))));
        } catch (IOException e) {
            return Map.of("statusCode", 400, "msg", "image missing or not readable");
        } catch (Exception e) {
            return Map.of("statusCode", 500, "msg", String.valueOf(e));
        }
    }

    // ---- GET of images ----

    private void image(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        if (path.startsWith("/files/")) {
            bytes = files.get(path.substring(7));
        } else if (path.matches("/head/\\d+-\\d+\\.png")) {
            String[] tn = path.substring(6, path.length() - 4).split("-");
            BufferedImage img = PhotoWorks.headTemplate(tn[0], Integer.parseInt(tn[1]));
            bytes = img == null ? null : PhotoWorks.png(img);
        } else if (path.matches("/wechat_applet/clothes/applet_\\w+(@3x)?\\.png")) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            PhotoWorks.clothes(g, path.substring(23).replace("@3x.png", "").replace(".png", ""), 0, 0, 240, 160);
            g.dispose();
            bytes = PhotoWorks.png(img);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
        } else {
            send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", bytes);
        }
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF8) : "");
        }
        return map;
    }

    private static JsonObject json(byte[] body) throws IOException {
        try {
            return JsonParser.parseString(new String(body, UTF8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("请求格式有误");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int dflt) {
        return (int) dbl(o, key, dflt);
    }

    private static double dbl(JsonObject o, String key, double dflt) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : dflt;
    }
}
