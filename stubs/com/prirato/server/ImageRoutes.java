package com.prirato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad network's image host, which is not rebuilt: /image/NAME.png?w=W&h=H&color=RRGGBB
 * answers a PNG of W x H pixels (default 8 x 8) in that one colour (default grey), made from what the
 * request carries. It counts the requests for each NAME (served), so a caller can tell a cached image
 * from a fetched one. A NAME that does not end in .png, or a bad size or colour, gets 404.
 */
public class ImageRoutes {
    public static final Map<String, Integer> served = new ConcurrentHashMap<>();

    public static void register(HttpServer http) {
        http.createContext("/image/", ImageRoutes::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/image/".length());
        int width = 8;
        int height = 8;
        int color = 0x808080;
        byte[] png = null;
        try {
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals("w")) {
                        width = Integer.parseInt(kv[1]);
                    } else if (kv[0].equals("h")) {
                        height = Integer.parseInt(kv[1]);
                    } else if (kv[0].equals("color")) {
                        color = Integer.parseInt(kv[1], 16);
                    }
                }
            }
            if (name.endsWith(".png") && !name.contains("/") && width > 0 && height > 0) {
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        image.setRGB(x, y, color);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                png = out.toByteArray();
            }
        } catch (RuntimeException e) {
            png = null;
        }
        if (png == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        served.merge(name, 1, Integer::sum);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(png);
        }
    }
}
