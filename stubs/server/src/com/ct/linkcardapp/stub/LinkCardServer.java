/*
 * Stand-in for the LinkCard service and the outside hosts the app names (not the real service):
 * a JDK HttpServer on a loopback port, state in memory (State, seeded from stubs/server/seed.json
 * and stubs/server/logos/), answers built with Gson, QR codes drawn with zxing.
 *
 * The app reaches it through the system property linkcard.host = baseUrl(): an address
 * "https://HOST/PATH" becomes baseUrl() + "HOST/PATH", so the first path segment names the host:
 *   api.cardservice.example/Servicev3/ENDPOINT   the API (Api.java)
 *   www.cardservice.example/Servicev3/updateCard  multipart card update (logo, banner)
 *   api.feedhost.example/Service/addFeed|updateFeed, www.mediahost.example/Servicev3/uploadMedia
 *   www.profile-host.example/aaaaaaaaaa/bbbbbbbbbb/NAME   uploaded files, served back
 *   logo.clearbit.com/DOMAIN   a logo for a domain it holds one for (404 otherwise)
 *   api.qrserver.com/v1/create-qr-code/?size=WxH&data=TEXT   a PNG QR code of data
 *   www.cardservice.example/card/CARDID   the page a share link opens
 *   www.portal.example/auth/forgotPW   the password page: a form (email, new password); its POST sets it
 *   /updateProfilePic (at the root)   a profile picture upload
 *
 * Start: main(PORT) (0 = a free port) prints the base address; tests call start(port), baseUrl(),
 * state() and stop(), and set failNext for an HTTP error.
 */
package com.ct.linkcardapp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LinkCardServer {

    static final String PROFILE_HOST = "www.profile-host.example/aaaaaaaaaa/bbbbbbbbbb/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final State state;
    private final Api api;
    /** Set by a test: the next API call is answered with this HTTP error status, then it is 0 again. */
    public volatile int failNext;

    /** One request: its form, multipart or query fields, its uploaded files and its accesstoken header. */
    static class Request {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String token;

        String get(String name) {
            return fields.get(name);
        }

        /** The field, or "" when it is absent. */
        String str(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }
    }

    private LinkCardServer(int port, File dataDir) throws IOException {
        state = State.load(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(state, this);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh copy of the seeded state; port 0 picks a free loopback port. */
    public static LinkCardServer start(int port) throws IOException {
        return new LinkCardServer(port, dataDir());
    }

    /** The address that linkcard.host takes, e.g. "http://127.0.0.1:41234/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's state, for tests to check what it holds. */
    public State state() {
        return state;
    }

    /** Where an uploaded file of this name is served. */
    String fileUrl(String name) {
        return baseUrl() + PROFILE_HOST + name;
    }

    public static void main(String[] args) throws IOException {
        LinkCardServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** stubs/server: from the property linkcard.server.dir, else searched upwards from the working folder. */
    static File dataDir() {
        String dir = System.getProperty("linkcard.server.dir");
        if (dir != null) return new File(dir);
        for (File f = new File("").getAbsoluteFile(); f != null; f = f.getParentFile()) {
            File candidate = new File(f, "stubs/server");
            if (new File(candidate, "seed.json").exists()) return candidate;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dlinkcard.server.dir");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            int slash = path.indexOf('/');
            String host = slash < 0 ? path : path.substring(0, slash);
            String rest = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), "UTF-8");
            Request req = parse(ex);
            switch (host) {
                case "api.cardservice.example":
                case "www.cardservice.example":
                case "api.feedhost.example":
                case "www.mediahost.example":
                    if (failNext != 0) {
                        send(ex, failNext, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                        failNext = 0;
                        return;
                    }
                    if (rest.startsWith("card/")) {
                        send(ex, 200, "text/html; charset=utf-8", api.cardPage(rest.substring(5)).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    answer(ex, api.call(rest.substring(rest.lastIndexOf('/') + 1), req));
                    return;
                case "updateProfilePic":
                    answer(ex, api.call("updateProfilePic", req));
                    return;
                case "www.portal.example":
                    send(ex, 200, "text/html; charset=utf-8", api.passwordPage(ex.getRequestMethod(), req).getBytes(StandardCharsets.UTF_8));
                    return;
                case "www.profile-host.example":
                    byte[] file;
                    synchronized (state) {
                        file = state.files.get(rest.substring(rest.lastIndexOf('/') + 1));
                    }
                    if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, contentType(rest), file);
                    return;
                case "logo.clearbit.com":
                    byte[] logo;
                    synchronized (state) {
                        logo = state.logos.get(rest.toLowerCase().replaceFirst("^www\\.", ""));
                    }
                    if (logo == null) send(ex, 404, "text/plain", "no logo".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "image/png", logo);
                    return;
                case "api.qrserver.com":
                    // Only data and size are read and the answer is always a PNG. The public QR
                    // code service also takes parameters such as format, color and margin, which
                    // this stub ignores.
                    send(ex, 200, "image/png", qr(req.str("data"), req.str("size")));
                    return;
                default:
                    send(ex, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange ex, Object body) throws IOException {
        if (body == null) send(ex, 404, "text/plain", "unknown endpoint".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** A PNG QR code of the text, size "WxH" (150x150 when absent). */
    static byte[] qr(String data, String size) throws Exception {
        int w = 150, h = 150;
        Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(size);
        if (m.matches()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        BitMatrix matrix = new QRCodeWriter().encode(data.isEmpty() ? " " : data, BarcodeFormat.QR_CODE, w, h);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- request parsing: query, form-urlencoded, multipart/form-data, JSON ----

    static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.token = ex.getRequestHeaders().getFirst("accesstoken");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, req);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return req;
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), req);
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    req.fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String text, Request req) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.fields.put(name, value);
        }
    }

    private static void multipart(byte[] body, String boundary, Request req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    req.files.put(name.group(1), content);
                    req.fileNames.put(name.group(1), fileName.group(1));
                } else {
                    Charset cs = charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8;
                    req.fields.put(name.group(1), new String(content, cs));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
