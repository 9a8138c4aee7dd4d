// Stand-in for the app's server (not the real one): plain placeholder images and files for the
// paths its data names. Each image is one solid colour (taken from the path) with one lighter circle.
package localserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Placeholder {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Placeholder() {
    }

    static byte[] png(String path) {
        if (CACHE.size() > 2000) CACHE.clear();
        return CACHE.computeIfAbsent(path, Placeholder::draw);
    }

    private static byte[] draw(String path) {
        int w = 480, h = 360;
        if (path.startsWith("/img/avatar/") || path.startsWith("/img/app/")) { w = 160; h = 160; }
        else if (path.startsWith("/img/bg/")) { w = 640; h = 360; }
        else if (path.startsWith("/img/banner/")) { w = 640; h = 300; }
        else if (path.startsWith("/img/ad/")) { w = 360; h = 640; }
        else if (path.startsWith("/img/collect/")) { w = 480; h = 270; }
        else if (path.startsWith("/img/report/") || path.startsWith("/img/comment/")) { w = 400; h = 400; }
        else if (path.contains("-big.")) { w = 640; h = 480; }
        int hash = path.hashCode();
        float hue = ((hash >>> 8) % 360) / 360f;
        Color base = Color.getHSBColor(hue, 0.45f, 0.85f);
        Color shape = Color.getHSBColor(hue, 0.25f, 0.97f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(base);
        g.fillRect(0, 0, w, h);
        int d = Math.min(w, h) / 2;
        g.setColor(shape);
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A small zip archive standing in for an APK; it installs nothing. */
    static byte[] apk(String path) {
        return CACHE.computeIfAbsent("apk:" + path, k -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Placeholder package served by the local stand-in server for " + path + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
