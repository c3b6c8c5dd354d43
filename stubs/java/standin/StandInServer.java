// Stand-in for the photo-effect app's backend server (the real one cannot be had here).
// Serves config, ads, effect thumbnails and effect uploads on loopback (127.0.0.1).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;
import javax.imageio.*;
import javax.imageio.stream.ImageInputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    public volatile String config;
    public volatile int maxPixels = Integer.MAX_VALUE;

    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>(); // name.png -> PNG bytes
    private final Map<String, String> shares = new ConcurrentHashMap<>();  // share_id -> name.png
    private final AtomicLong counter = new AtomicLong();

    public StandInServer(int port, String configText) throws IOException {
        System.setProperty("java.awt.headless", "true");
        config = configText;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        try {
            String m = ex.getRequestMethod(), p = ex.getRequestURI().getPath(), c = config, d;
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean get = m.equals("GET"), post = m.equals("POST");
            if (get && p.equals("/config.json") && c != null) {
                send(ex, 200, "application/json", c.getBytes(UTF_8));
            } else if (get && p.matches("/ads/[^/]+\\.png")) {
                send(ex, 200, "image/png", png(adImage(p.substring(5, p.length() - 4))));
            } else if (get && p.matches("/(frames|effects)/.+") && (d = lastDigits(p.substring(p.indexOf('/', 1)))) != null) {
                send(ex, 200, "image/png", png(effect(thumbBase(), mod6(d))));
            } else if (get && p.startsWith("/output/") && outputs.containsKey(p.substring(8))) {
                send(ex, 200, "image/png", outputs.get(p.substring(8)));
            } else if (post && p.matches("/\\d+")) {
                String name = store(form(body).get("fileToUpload"), p.substring(1));
                json(ex, name == null ? "{\"error\":\"bad image\"}" : "{\"file_link\":\"" + name + "\"}");
            } else if (post && p.equals("/share")) {
                Map<String, String> f = form(body);
                String name = store(f.get("fileToUpload"), f.get("effect_id"));
                if (name == null) {
                    json(ex, "{\"error\":\"bad image or effect_id\"}");
                } else {
                    String id = name.substring(0, name.length() - 4);
                    shares.put(id, name);
                    json(ex, "{\"share_id\":\"" + id + "\"}");
                }
            } else if (post && p.equals("/share_link")) {
                String name = shares.get(form(body).getOrDefault("share_id", ""));
                json(ex, name == null ? "{\"error\":\"unknown share\"}" : "{\"file_link\":\"" + name + "\"}");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", "error".getBytes(UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        ex.getResponseBody().write(data);
    }

    private static void json(HttpExchange ex, String s) throws IOException {
        send(ex, 200, "application/json", s.getBytes(UTF_8));
    }

    // URL-encoded form: split on '&', then on the first '='; malformed pairs are skipped.
    private static Map<String, String> form(byte[] body) {
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(body, UTF_8).split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            } catch (IllegalArgumentException ignored) { // bad %-escape
            }
        }
        return f;
    }

    // Decodes, applies the effect and stores the PNG; returns its name, or null on failure.
    private String store(String b64, String effectId) throws IOException {
        BufferedImage img = decode(b64);
        if (img == null || effectId == null || !effectId.matches("\\d+")) return null;
        String name = counter.incrementAndGet() + ".png";
        outputs.put(name, png(effect(img, mod6(effectId))));
        return name;
    }

    // Checks the size before decoding the pixels.
    private BufferedImage decode(String b64) {
        if (b64 == null) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)))) {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext()) return null;
            ImageReader r = it.next();
            try {
                r.setInput(in, true, true);
                if ((long) r.getWidth(0) * r.getHeight(0) > maxPixels) return null;
                return r.read(0);
            } finally {
                r.dispose();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String lastDigits(String s) {
        Matcher m = DIGITS.matcher(s);
        String d = null;
        while (m.find()) d = m.group();
        return d;
    }

    private static int mod6(String digits) {
        int k = 0;
        for (char ch : digits.toCharArray()) k = (k * 10 + ch - '0') % 6;
        return k;
    }

    private static BufferedImage adImage(String name) {
        int h = name.hashCode();
        int rgb = (128 + (h & 127)) << 16 | (128 + (h >> 7 & 127)) << 8 | (128 + (h >> 14 & 127));
        BufferedImage img = new BufferedImage(360, 250, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 250; y++) for (int x = 0; x < 360; x++) img.setRGB(x, y, rgb);
        return img;
    }

    // Base picture for thumbnails: red across x, blue across y.
    private static BufferedImage thumbBase() {
        BufferedImage img = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 180; x++) img.setRGB(x, y, rgb(x * 255 / 179, 96, y * 255 / 179));
        return img;
    }

    // Effects by id % 6: invert, grayscale, sepia, posterize, channel rotation, threshold.
    static BufferedImage effect(BufferedImage src, int k) {
        int w = src.getWidth(), h = src.getHeight();
        int[] row = new int[w];
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            src.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                int c = row[x], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                int l = (r * 299 + g * 587 + b * 114) / 1000;
                row[x] = switch (k) {
                    case 0 -> rgb(255 - r, 255 - g, 255 - b);
                    case 1 -> rgb(l, l, l);
                    case 2 -> rgb((r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
                            (r * 272 + g * 534 + b * 131) / 1000);
                    case 3 -> rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85);
                    case 4 -> rgb(b, r, g);
                    default -> l >= 128 ? 0xFFFFFF : 0;
                };
            }
            out.setRGB(0, y, w, 1, row, 0, w);
        }
        return out;
    }

    private static int rgb(int r, int g, int b) {
        return Math.min(r, 255) << 16 | Math.min(g, 255) << 8 | Math.min(b, 255);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String cfg = Files.readString(Path.of(args.length > 1 ? args[1] : "stubs/config.json"));
        System.out.println(new StandInServer(port, cfg).url());
    }
}
