package com.prirato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the ad network's media and app-package hosts (a CDN), which are not rebuilt: it serves
 * the files the downloads fetch, made from what the request carries, with byte ranges (Range:
 * bytes=a-[b] gives 206 and Content-Range) as a CDN does.
 * <ul>
 * <li>/media/NAME?size=N: N bytes (default 4096), byte i being (i + length of NAME) % 251.</li>
 * <li>/apk/NAME.apk?size=N: a zip archive (what an APK is) holding one entry "assets/NAME" of N such bytes.</li>
 * <li>/apk/NAME.apk of a package the operator published (publish): that package's bytes.</li>
 * <li>?delay=MS on either: waits MS before each 1024-byte block, so a download can be paused midway.</li>
 * </ul>
 * A request for any other name under these paths gets 404. It also stands in for the CPI tracking server:
 * /cpi/api/v1/report takes a package's event (refused without package_name) and keeps it (cpiEvents).
 */
public class DownloadRoutes {
    /** The packages the operator put up, by file name. */
    static final java.util.Map<String, byte[]> published = new java.util.concurrent.ConcurrentHashMap<>();

    /** Puts a package up under /apk/NAME. */
    public static void publish(String name, byte[] content) {
        published.put(name, content);
    }

    /** The CPI events received, oldest first. */
    public static final java.util.List<org.json.JSONObject> cpiEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void register(StubServer server, HttpServer http) {
        server.route("/cpi/api/v1/report", (s, r) -> {
            if (r.optString("package_name").isEmpty()) {
                return StubServer.refuse(4501, "no package");
            }
            cpiEvents.add(r);
            return StubServer.ok(true);
        });
        http.createContext("/media/", exchange -> serve(exchange, false));
        http.createContext("/apk/", exchange -> serve(exchange, true));
    }

    private static void serve(HttpExchange exchange, boolean apk) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.indexOf('/', 1) + 1);
        long size = 4096;
        long delay = 0;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("size")) {
                    size = Long.parseLong(value);
                } else if (kv[0].equals("delay")) {
                    delay = Long.parseLong(value);
                }
            }
        }
        if (name.isEmpty() || name.contains("/") || (apk && !name.endsWith(".apk"))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] content = apk && published.containsKey(name) ? published.get(name)
                : apk ? apkOf(name, (int) size) : bytesOf(name, (int) size);
        int from = 0;
        int to = content.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", 2);
            from = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        System.out.println("[server] GET " + path + " -> " + status + " bytes " + from + "-" + to + "/" + content.length);
        exchange.getResponseHeaders().set("Content-Type", apk ? "application/vnd.android.package-archive" : "application/octet-stream");
        exchange.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i <= to; i += 1024) {
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                out.write(content, i, Math.min(1024, to + 1 - i));
                out.flush();
            }
        } catch (IOException closedByClient) {
            // the client stopped reading (a paused or cancelled download)
        }
    }

    /** The bytes /media/NAME?size=N serves. */
    public static byte[] bytesOf(String name, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((i + name.length()) % 251);
        }
        return bytes;
    }

    /** The bytes /apk/NAME?size=N serves. */
    public static byte[] apkOf(String name, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] content = bytesOf(name, size);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(content);
            ZipEntry entry = new ZipEntry("assets/" + name);
            entry.setTime(315532800000L); // fixed, so every request gets the same bytes (ranges resume)
            entry.setMethod(ZipEntry.STORED); // stored, as an APK's assets may be: the archive is as large as asked
            entry.setSize(size);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
