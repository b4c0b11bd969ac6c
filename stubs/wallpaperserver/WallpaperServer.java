// Stand-in for the app's wallpaper server (host api.backend.example): the JSON API and the image folders,
// served on 127.0.0.1 from wallpapers.json (next to this class) with images drawn per wallpaper and size.
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class WallpaperServer {

    private static final int PAGE_SIZE = 200;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] SIZES = {"thumbs", "med", "big", "hd", "qhd"};
    private static final int[] WIDTHS = {90, 240, 360, 720, 1080};

    private static class Wallpaper {
        int id, cat, license, likes, downloads;
        boolean qhd;
        String author, file, name, source;
        List<String> tags = new ArrayList<>();
    }

    private static class WallCollection {
        String title;
        List<Integer> ids = new ArrayList<>();
    }

    private static final Comparator<Wallpaper> BY_ID = new Comparator<Wallpaper>() {
        @Override
        public int compare(Wallpaper a, Wallpaper b) {
            return Integer.compare(b.id, a.id);
        }
    };
    private static final Comparator<Wallpaper> BY_LIKES = new Comparator<Wallpaper>() {
        @Override
        public int compare(Wallpaper a, Wallpaper b) {
            return a.likes != b.likes ? Integer.compare(b.likes, a.likes) : Integer.compare(b.id, a.id);
        }
    };
    private static final Comparator<Wallpaper> BY_DOWNLOADS = new Comparator<Wallpaper>() {
        @Override
        public int compare(Wallpaper a, Wallpaper b) {
            return a.downloads != b.downloads ? Integer.compare(b.downloads, a.downloads) : Integer.compare(b.id, a.id);
        }
    };

    private final Map<Integer, Wallpaper> wallpapers = new LinkedHashMap<>();
    private final Map<String, Wallpaper> byFile = new HashMap<>();
    private final List<WallCollection> collections = new ArrayList<>();
    private final Map<String, Set<Integer>> likesByEmail = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    public static WallpaperServer start() throws IOException {
        WallpaperServer s = new WallpaperServer();
        s.server.start();
        return s;
    }

    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private WallpaperServer() throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        load();
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "WallpaperServer");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (NumberFormatException e) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        InputStream in = WallpaperServer.class.getResourceAsStream("wallpapers.json");
        if (in == null) {
            throw new IOException("wallpapers.json not found next to WallpaperServer");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        Map<String, Object> root = (Map<String, Object>) new JsonReader(text).value();
        for (Object o : (List<Object>) root.get("wallpapers")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Wallpaper w = new Wallpaper();
            w.id = (Integer) m.get("id");
            w.cat = (Integer) m.get("cat");
            w.license = (Integer) m.get("license");
            w.likes = (Integer) m.get("likes");
            w.downloads = (Integer) m.get("downloads");
            w.qhd = (Boolean) m.get("qhd");
            w.author = (String) m.get("author");
            w.file = (String) m.get("file");
            w.name = (String) m.get("name");
            w.source = (String) m.get("source");
            for (Object tag : (List<Object>) m.get("tags")) {
                w.tags.add((String) tag);
            }
            wallpapers.put(w.id, w);
            byFile.put(w.file, w);
        }
        for (Object o : (List<Object>) root.get("collections")) {
            Map<String, Object> m = (Map<String, Object>) o;
            WallCollection c = new WallCollection();
            c.title = (String) m.get("title");
            for (Object id : (List<Object>) m.get("wallpapers")) {
                c.ids.add((Integer) id);
            }
            collections.add(c);
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/", -1);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = getHost();
        }
        if (!"GET".equals(ex.getRequestMethod()) || p.length < 3 || !p[0].isEmpty()) {
            notFound(ex);
            return;
        }
        String body = null;
        if (p[1].equals("api")) {
            String what = p[2];
            if (what.equals("wallpapers") && p.length == 5) {
                int cat = p[3].equals("all") ? 0 : Integer.parseInt(p[3]);
                body = categoryPage(cat, Integer.parseInt(p[4]), host);
            } else if (what.equals("search") && p.length == 5) {
                body = search(p[3], Integer.parseInt(p[4]), host);
            } else if (what.equals("collections") && p.length == 3) {
                body = collections(host);
            } else if (what.equals("like") && p.length == 5) {
                body = like(Integer.parseInt(p[3]), p[4]);
            } else if (what.equals("favorites") && p.length == 4) {
                body = favorites(p[3], host);
            } else if (what.equals("info") && p.length == 4) {
                body = info(Integer.parseInt(p[3]));
            } else if (what.equals("rating") && p.length == 4) {
                body = rating(Integer.parseInt(p[3]));
            }
        } else if (p[1].equals("wallpapers") && p.length == 5) {
            byte[] image = image(Integer.parseInt(p[2]), p[3], p[4]);
            if (image != null) {
                send(ex, 200, "image/jpeg", image);
                return;
            }
        }
        if (body == null) {
            notFound(ex);
        } else {
            send(ex, 200, JSON, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String categoryPage(int cat, int page, String host) {
        List<Wallpaper> list = new ArrayList<>();
        for (Wallpaper w : wallpapers.values()) {
            if (cat == 0 || w.cat == cat) {
                list.add(w);
            }
        }
        StringBuilder sb = new StringBuilder("{\"recent\":");
        appendPage(sb, list, BY_ID, page, host);
        sb.append(",\"mostliked\":");
        appendPage(sb, list, BY_LIKES, page, host);
        sb.append(",\"mostdownloaded\":");
        appendPage(sb, list, BY_DOWNLOADS, page, host);
        return sb.append('}').toString();
    }

    private synchronized String search(String word, int page, String host) {
        List<Wallpaper> list = new ArrayList<>();
        for (Wallpaper w : wallpapers.values()) {
            for (String tag : w.tags) {
                if (tag.equalsIgnoreCase(word)) {
                    list.add(w);
                    break;
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        appendPage(sb, list, BY_ID, page, host);
        return sb.toString();
    }

    private synchronized String collections(String host) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < collections.size(); i++) {
            WallCollection c = collections.get(i);
            sb.append(i > 0 ? ",{\"title\":" : "{\"title\":");
            quote(sb, c.title);
            sb.append(",\"wallpapers\":[");
            for (int j = 0; j < c.ids.size(); j++) {
                if (j > 0) {
                    sb.append(',');
                }
                appendWallpaper(sb, wallpapers.get(c.ids.get(j)), host);
            }
            sb.append("]}");
        }
        return sb.append(']').toString();
    }

    private synchronized String like(int id, String email) {
        Wallpaper w = wallpapers.get(id);
        if (w == null) {
            return null;
        }
        Set<Integer> liked = likesByEmail.get(email);
        if (liked == null) {
            liked = new LinkedHashSet<>();
            likesByEmail.put(email, liked);
        }
        boolean nowLiked = !liked.remove(id);
        if (nowLiked) {
            liked.add(id);
            w.likes++;
        } else {
            w.likes--;
        }
        return "{\"id\":" + id + ",\"likes\":" + w.likes + ",\"liked\":" + nowLiked + "}";
    }

    private synchronized String favorites(String email, String host) {
        StringBuilder sb = new StringBuilder("[");
        Set<Integer> liked = likesByEmail.get(email);
        if (liked != null) {
            boolean first = true;
            for (Integer id : liked) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                appendWallpaper(sb, wallpapers.get(id), host);
            }
        }
        return sb.append(']').toString();
    }

    private synchronized String info(int id) {
        Wallpaper w = wallpapers.get(id);
        if (w == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("{\"name\":");
        quote(sb, w.name);
        sb.append(",\"url\":");
        quote(sb, w.source);
        return sb.append('}').toString();
    }

    private synchronized String rating(int id) {
        Wallpaper w = wallpapers.get(id);
        if (w == null) {
            return null;
        }
        w.downloads++;
        return "{\"id\":" + id + ",\"downloads\":" + w.downloads + "}";
    }

    // JPEG of one wallpaper in one size folder, or null (404)
    private byte[] image(int cat, String size, String file) throws IOException {
        int sizeIndex = -1;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i].equals(size)) {
                sizeIndex = i;
            }
        }
        Wallpaper w;
        synchronized (this) {
            w = byFile.get(file);
        }
        if (sizeIndex < 0 || w == null || w.cat != cat || (size.equals("qhd") && !w.qhd)) {
            return null;
        }
        String key = size + "/" + file;
        synchronized (images) {
            byte[] cached = images.get(key);
            if (cached != null) {
                return cached;
            }
        }
        byte[] bytes = draw(w.id, WIDTHS[sizeIndex], WIDTHS[sizeIndex] * 4 / 3);
        synchronized (images) {
            images.put(key, bytes);
        }
        return bytes;
    }

    private static byte[] draw(int id, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.6f, 0.9f));
        g.fillRect(0, 0, width, height);
        Random random = new Random(id);
        for (int i = 0; i < 6; i++) {
            g.setColor(Color.getHSBColor(random.nextFloat(), 0.4f + random.nextFloat() * 0.6f,
                    0.3f + random.nextFloat() * 0.7f));
            int x = (int) (random.nextFloat() * width);
            int y = (int) (random.nextFloat() * height);
            int s = (int) ((0.15f + random.nextFloat() * 0.35f) * width);
            if (i % 2 == 0) {
                g.fillOval(x - s / 2, y - s / 2, s, s);
            } else {
                g.fillRect(x - s / 2, y - s / 3, s, s * 2 / 3);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void appendPage(StringBuilder sb, List<Wallpaper> all, Comparator<Wallpaper> order,
                                   int page, String host) {
        List<Wallpaper> sorted = new ArrayList<>(all);
        Collections.sort(sorted, order);
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, sorted.size());
        sb.append('[');
        for (int i = Math.max(from, 0); i < to; i++) {
            if (i > from) {
                sb.append(',');
            }
            appendWallpaper(sb, sorted.get(i), host);
        }
        sb.append(']');
    }

    private static void appendWallpaper(StringBuilder sb, Wallpaper w, String host) {
        sb.append("{\"id\":").append(w.id).append(",\"likes\":").append(w.likes)
                .append(",\"downloads\":").append(w.downloads).append(",\"tags\":[");
        for (int i = 0; i < w.tags.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            quote(sb, w.tags.get(i));
        }
        sb.append("],\"author\":");
        quote(sb, w.author);
        sb.append(",\"url\":");
        quote(sb, host + "/wallpapers/" + w.cat + "/");
        sb.append(",\"file\":");
        quote(sb, w.file);
        sb.append(",\"license\":").append(w.license).append('}');
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    // reads the data file: objects, arrays, strings, integers, true/false
    private static class JsonReader {
        private final String s;
        private int pos;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            char c = s.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (s.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                while (true) {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                    if (next() == '}') {
                        return map;
                    }
                }
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (s.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skipSpace();
                    if (next() == ']') {
                        return list;
                    }
                }
            } else if (c == '"') {
                return string();
            } else if (s.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            int start = pos;
            while (pos < s.length() && "-0123456789".indexOf(s.charAt(pos)) >= 0) {
                pos++;
            }
            return Integer.valueOf(s.substring(start, pos));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            char c;
            while ((c = s.charAt(pos++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(pos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }

        // the separator after a member or element: ',' or the closing bracket
        private char next() {
            char c = s.charAt(pos++);
            if (c != ',' && c != '}' && c != ']') {
                throw new IllegalStateException("wallpapers.json: unexpected '" + c + "' at " + pos);
            }
            return c;
        }

        private void expect(char c) {
            if (s.charAt(pos++) != c) {
                throw new IllegalStateException("wallpapers.json: '" + c + "' expected at " + pos);
            }
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }
    }
}
