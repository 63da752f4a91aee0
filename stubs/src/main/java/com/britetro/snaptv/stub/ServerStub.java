// Stand-in for the IPTV server and the update server: answers the app's API, update check and stream URLs from stubs/server-data.json.
package com.britetro.snaptv.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ServerStub implements HttpHandler {

    private static ServerStub running;
    private final JsonObject data;

    private ServerStub(JsonObject data) {
        this.data = data;
    }

    /** Starts the server on 127.0.0.1:port once per JVM and returns it. */
    public static synchronized ServerStub start(int port) {
        if (running != null) return running;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("stub.data", "stubs/server-data.json")), StandardCharsets.UTF_8)) {
            ServerStub stub = new ServerStub(JsonParser.parseReader(in).getAsJsonObject());
            // Robolectric loads this class once per sandbox: the property tells that this JVM already serves the port.
            if (System.getProperty("stub.started." + port) == null) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", stub);
                ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                // Started from a daemon thread, so the server's threads are daemons and do not keep the JVM alive.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                daemon(() -> front(front, server.getAddress().getPort()));
                System.setProperty("stub.started." + port, "true");
            }
            return running = stub;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A proxy may send a request line with an empty path ("POST http://updates.example:80 HTTP/1.1"), valid HTTP
     * that the JDK server can't route. The front on the public port adds the "/" and relays one exchange a connection.
     */
    private static void front(ServerSocket front, int inner) {
        try {
            while (true) {
                Socket client = front.accept();
                daemon(() -> relay(client, inner));
            }
        } catch (IOException ignored) {
        }
    }

    private static void relay(Socket client, int inner) {
        try (Socket server = new Socket("127.0.0.1", inner); Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            String text = head.toString().replaceFirst("^(\\S+ \\w+://[^/ ]+) ", "$1/ ")
                    .replaceAll("(?im)^(proxy-)?connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
            server.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            server.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = params(uri.getRawQuery());
            String path = uri.getPath();
            if (ex.getRequestMethod().equals("POST")) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                if (path.equals("/")) update(ex, q);
                else send(ex, 404, "text/plain", new byte[0]);
            } else if (path.startsWith("/api/")) {
                api(ex, path.substring(5), q);
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        if (name.equals("activate")) {
            JsonObject account = find("accounts", "code", q.get("code"));
            JsonObject answer = account == null ? error("Invalid activation code") : new JsonObject();
            if (account != null) {
                answer.addProperty("status", "success");
                for (String key : new String[]{"username", "password", "exp_date", "created_at", "is_trial"})
                    answer.addProperty(key, account.get(key).getAsString());
            }
            json(ex, 200, answer);
            return;
        }
        if (account(q.get("username"), q.get("password")) == null) {
            json(ex, 401, error("Invalid account"));
            return;
        }
        String category = q.get("category_id"), search = q.get("search");
        switch (name) {
            case "live/categories": json(ex, 200, data.get("live_categories")); break;
            case "live/streams": json(ex, 200, channels(list("channels", category, null), false)); break;
            case "ondemand": json(ex, 200, channels(list("channels", null, null), true)); break;
            case "movies/categories": json(ex, 200, data.get("movie_categories")); break;
            case "movies": json(ex, 200, list("movies", category, search)); break;
            case "movies/info": found(ex, find("movies", "stream_id", q.get("id"))); break;
            case "series": {
                JsonArray series = list("series", category, search);
                series.forEach(s -> s.getAsJsonObject().remove("episodes"));
                json(ex, 200, series);
                break;
            }
            case "series/info": found(ex, find("series", "series_id", q.get("id"))); break;
            case "epg": json(ex, 200, epg(q.get("stream_id"), false)); break;
            case "epg/table": {
                JsonObject table = new JsonObject();
                table.add("epg_listings", epg(q.get("stream_id"), true));
                json(ex, 200, table);
                break;
            }
            default: json(ex, 404, error("Unknown request"));
        }
    }

    /** The update check: offers the data's version when it is newer than the one sent. */
    private void update(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject latest = data.getAsJsonObject("update");
        String[] ours = latest.get("version").getAsString().split("\\."), theirs = q.getOrDefault("version", "0").split("\\.");
        int diff = 0;
        for (int i = 0; diff == 0 && i < Math.max(ours.length, theirs.length); i++)
            diff = Integer.compare(i < ours.length ? Integer.parseInt(ours[i]) : 0, i < theirs.length ? Integer.parseInt(theirs[i].trim()) : 0);
        if (diff > 0) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            latest.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
            json(ex, 200, answer);
        } else {
            json(ex, 200, error("You have the latest version"));
        }
    }

    /** Stream, image and download bytes, for ids that the data holds. */
    private void file(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        int dot = name.lastIndexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot), ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        boolean known = false;
        if (parts.length > 4 && account(parts[2], parts[3]) != null) {
            switch (parts[1]) {
                case "live": known = parts.length == 5 && find("channels", "stream_id", id) != null; break;
                case "movie": known = parts.length == 5 && find("movies", "stream_id", id) != null; break;
                case "series": known = parts.length == 5 && episode(id); break;
                case "timeshift": {
                    JsonObject channel = find("channels", "stream_id", id);
                    // The two path parts after the channel id are never read, so every catch-up
                    // request for a channel returns the same bytes as any other .ts request. Only
                    // the channel's catchup flag is checked, whereas a catch-up server would serve
                    // the recording for the requested time.
                    known = parts.length == 7 && channel != null && channel.has("catchup") && channel.get("catchup").getAsBoolean();
                    break;
                }
                default:
            }
        } else if (parts.length == 3 && parts[1].equals("images")) {
            for (String[] field : new String[][]{{"channels", "stream_icon"}, {"movies", "stream_icon"}, {"series", "cover"}})
                for (JsonElement e : data.getAsJsonArray(field[0]))
                    known |= URI.create(e.getAsJsonObject().get(field[1]).getAsString()).getPath().equals(path);
        } else if (parts.length == 3 && parts[1].equals("download")) {
            known = URI.create(data.getAsJsonObject("update").get("link").getAsString()).getPath().equals(path);
        }
        if (!known) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String type = "application/octet-stream";
        if (ext.equals("ts")) {
            type = "video/mp2t";
            // PAT: program 1 -> PMT on PID 0x100; PMT: PCR and MPEG-1 audio (stream type 3) on PID 0x101
            ts(out, 0, section(0, new byte[]{0, 1, (byte) 0xE1, 0}));
            ts(out, 0x100, section(2, new byte[]{(byte) 0xE1, 1, (byte) 0xF0, 0, 3, (byte) 0xE1, 1, (byte) 0xF0, 0}));
            // One PES (PTS 0) of eight silent MPEG-1 Layer III frames, 32 kbit/s, 48 kHz, mono: 96 bytes each
            byte[] pes = new byte[14 + 8 * 96];
            System.arraycopy(new byte[]{0, 0, 1, (byte) 0xC0, (byte) ((pes.length - 6) >> 8), (byte) (pes.length - 6), (byte) 0x80, (byte) 0x80, 5, 0x21, 0, 1, 0, 1}, 0, pes, 0, 14);
            for (int f = 14; f < pes.length; f += 96) System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x14, (byte) 0xC0}, 0, pes, f, 4);
            ts(out, 0x101, pes);
        } else if (ext.equals("m3u8")) {
            type = "application/vnd.apple.mpegurl";
            // The playlist always holds one ten-second segment and #EXT-X-ENDLIST, so even a live
            // channel looks like a finished recording. A live HLS playlist leaves that tag out and
            // keeps adding segments.
            out.write(("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + id + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        } else if (ext.equals("png") || ext.equals("jpg")) {
            type = ext.equals("png") ? "image/png" : "image/jpeg";
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            // A flat 64×64 colour derived from the path's hash stands in for the artwork, so the
            // same path always gives the same picture rather than the real image.
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, path.hashCode() & 0xFFFFFF);
            ImageIO.write(image, ext.equals("png") ? "png" : "jpeg", out);
        } else {
            if (ext.equals("mp4")) type = "video/mp4";
            else if (ext.equals("mkv")) type = "video/x-matroska";
            else if (ext.equals("apk")) type = "application/vnd.android.package-archive";
            byte[] bytes = new byte[4096];
            // These are 4096 bytes seeded by the path's hash, so they repeat for one path but are
            // never a playable video or an installable package.
            new Random(path.hashCode()).nextBytes(bytes);
            out.write(bytes);
        }
        send(ex, 200, type, out.toByteArray());
    }

    /** Writes the payload as MPEG-TS packets of the PID, the first one starting it, the last one padded by an adaptation field. */
    private static void ts(ByteArrayOutputStream out, int pid, byte[] payload) {
        for (int at = 0, cc = 0; at < payload.length; at += 184, cc++) {
            int len = Math.min(184, payload.length - at), pad = 184 - len;
            out.write(0x47);
            out.write((at == 0 ? 0x40 : 0) | pid >> 8);
            out.write(pid & 0xFF);
            out.write((pad > 0 ? 0x30 : 0x10) | (cc & 0xF));
            if (pad > 0) out.write(pad - 1);
            if (pad > 1) out.write(0);
            for (int i = 2; i < pad; i++) out.write(0xFF);
            out.write(payload, at, len);
        }
    }

    /** A PSI section (after a zero pointer field) of the table, id extension 1, with its CRC-32. */
    private static byte[] section(int table, byte[] body) {
        byte[] s = new byte[13 + body.length];
        int len = body.length + 9;
        System.arraycopy(new byte[]{0, (byte) table, (byte) (0xB0 | len >> 8), (byte) len, 0, 1, (byte) 0xC1, 0, 0}, 0, s, 0, 9);
        System.arraycopy(body, 0, s, 9, body.length);
        int crc = -1;
        for (int i = 1; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) s[s.length - 4 + i] = (byte) (crc >>> 24 - 8 * i);
        return s;
    }

    /** The programme guide of a channel, from the start of the current hour on. */
    private JsonArray epg(String streamId, boolean table) {
        JsonArray listings = new JsonArray();
        JsonObject channel = find("channels", "stream_id", streamId);
        if (channel == null) return listings;
        // The times are rebuilt on every request from the start of the current hour, in epoch
        // seconds, so the guide always seems to begin now. For example, at 14:20 with minutes 30
        // then 60, the entries run 14:00–14:30 and 14:30–15:30; a real guide keeps fixed broadcast
        // times.
        long start = System.currentTimeMillis() / 3_600_000L * 3600L;
        for (JsonElement e : channel.getAsJsonArray("epg")) {
            JsonObject programme = e.getAsJsonObject(), entry = new JsonObject();
            long stop = start + programme.get("minutes").getAsLong() * 60L;
            String title = programme.get("title").getAsString();
            entry.addProperty("title", table ? base64(title) : title);
            entry.addProperty("description", base64(programme.get("description").getAsString()));
            if (table) {
                entry.addProperty("start_timestamp", String.valueOf(start));
                entry.addProperty("stop_timestamp", String.valueOf(stop));
            } else {
                entry.addProperty("start_timestamp", start);
                entry.addProperty("stop_timestamp", stop);
            }
            listings.add(entry);
            start = stop;
        }
        return listings;
    }

    /** Channels as the API gives them; catchupOnly keeps the channels flagged for catch-up. */
    private JsonArray channels(JsonArray all, boolean catchupOnly) {
        JsonArray result = new JsonArray();
        for (JsonElement e : all) {
            JsonObject channel = e.getAsJsonObject();
            if (catchupOnly && !(channel.has("catchup") && channel.get("catchup").getAsBoolean())) continue;
            channel.remove("catchup");
            channel.remove("epg");
            result.add(channel);
        }
        return result;
    }

    /** Copies of the named list's items in the category ("-1" or none: all) whose name holds search. */
    private JsonArray list(String key, String category, String search) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject item = e.getAsJsonObject();
            boolean inCategory = category == null || category.isEmpty() || category.equals("-1") || category.equals(item.get("category_id").getAsString());
            boolean matches = search == null || item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
            if (inCategory && matches) result.add(item.deepCopy());
        }
        return result;
    }

    private JsonObject find(String key, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray(key))
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject().deepCopy();
        return null;
    }

    private boolean episode(String id) {
        for (JsonElement s : data.getAsJsonArray("series"))
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes"))
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return true;
        return false;
    }

    private JsonObject account(String username, String password) {
        JsonObject account = find("accounts", "username", username);
        return account != null && account.get("password").getAsString().equals(password) ? account : null;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", "error");
        error.addProperty("message", message);
        return error;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void found(HttpExchange ex, JsonObject item) throws IOException {
        json(ex, item == null ? 404 : 200, item == null ? error("Not found") : item);
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
