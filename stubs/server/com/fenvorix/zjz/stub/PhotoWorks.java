/*
 * Stand-in for the photo work of the remote services the app calls (the www.shiliuai.com id-photo API, the
 * apicall.id-photo-verify.com retouch/clothes API, the cloud person cut-out) and for the template and clothes
 * images they host: plain JDK imaging. The background is the part of the photo joined to its top and side
 * edges whose colour is near theirs; it is replaced or cleared. Used by LocalServer only.
 */
package com.fenvorix.zjz.stub;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

final class PhotoWorks {
    private PhotoWorks() {
    }

    /** Decodes Base64 (line breaks and a data: prefix allowed) into an ARGB image; IOException with a message. */
    static BufferedImage decode(String b64) throws IOException {
        if (b64 == null || b64.isBlank()) throw new IOException("缺少图片");
        String s = b64.replaceAll("\\s", "");
        if (s.startsWith("data:")) s = s.substring(s.indexOf(',') + 1);
        try {
            return read(Base64.getDecoder().decode(s));
        } catch (IllegalArgumentException e) {
            throw new IOException("图片无法解析");
        }
    }

    static BufferedImage read(byte[] bytes) throws IOException {
        BufferedImage img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (img == null || img.getWidth() < 2 || img.getHeight() < 2) throw new IOException("图片无法解析");
        return img;
    }

    private static BufferedImage copy(BufferedImage src) {
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return out;
    }

    /** Scales the photo to cover w x h and crops the middle. */
    static BufferedImage fit(BufferedImage src, int w, int h) {
        double s = Math.max((double) w / src.getWidth(), (double) h / src.getHeight());
        int sw = Math.max(w, (int) Math.ceil(src.getWidth() * s)), sh = Math.max(h, (int) Math.ceil(src.getHeight() * s));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src.getScaledInstance(sw, sh, Image.SCALE_SMOOTH), (w - sw) / 2, (h - sh) / 2, null);
        g.dispose();
        return out;
    }

    /** true = background: joined to the top/side edges and near their mean colour. */
    static boolean[] backgroundMask(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w, p = px[i];
            if (y == 0 || (x == 0 || x == w - 1) && y <= h * 2 / 3) { // the lower sides often hold the body
                r += p >> 16 & 255; g += p >> 8 & 255; b += p & 255; n++;
            }
        }
        int ref = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        boolean[] bg = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if ((y == 0 || x == 0 || x == w - 1) && near(px[i], ref)) { bg[i] = true; queue[tail++] = i; }
        }
        while (head < tail) {
            int i = queue[head++], x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < w * h && !bg[j] && near(px[j], ref)) { bg[j] = true; queue[tail++] = j; }
            }
        }
        return bg;
    }

    private static boolean near(int p, int q) {
        int dr = (p >> 16 & 255) - (q >> 16 & 255), dg = (p >> 8 & 255) - (q >> 8 & 255), db = (p & 255) - (q & 255);
        return (p >>> 24) < 128 || dr * dr + dg * dg + db * db < 3 * 40 * 40;
    }

    /** Brightens the person by gain and blends it toward (amount > 0, smoothing) or away from (< 0, sharpening) a 3x3 blur. */
    static void beauty(BufferedImage img, boolean[] bg, double gain, double amount) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w), out = px.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (bg[i]) continue;
                int res = px[i] & 0xFF000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    int sum = 0, cnt = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int xx = x + dx, yy = y + dy;
                            if (xx >= 0 && yy >= 0 && xx < w && yy < h) { sum += px[yy * w + xx] >> sh & 255; cnt++; }
                        }
                    }
                    int c = px[i] >> sh & 255;
                    double v = (c + amount * (sum / (double) cnt - c)) * gain;
                    res |= Math.max(0, Math.min(255, (int) Math.round(v))) << sh;
                }
                out[i] = res;
            }
        }
        img.setRGB(0, 0, w, h, out, 0, w);
    }

    /** The masked pixels become a vertical gradient from c1 to c2, or transparent when c1 is null. */
    static BufferedImage fill(BufferedImage img, boolean[] bg, Integer c1, Integer c2) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        int to = c2 == null ? (c1 == null ? 0 : c1) : c2;
        for (int i = 0; i < px.length; i++) {
            if (!bg[i]) continue;
            if (c1 == null) { px[i] = 0; continue; }
            double t = h > 1 ? (i / w) / (double) (h - 1) : 0;
            int c = 0xFF000000;
            for (int sh = 0; sh <= 16; sh += 8) {
                c |= (int) Math.round((c1 >> sh & 255) * (1 - t) + (to >> sh & 255) * t) << sh;
            }
            px[i] = c;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    /** Draws the clothes template `name` (applet_girlN / applet_boyN / applet_kidN, any other name too) filling the box. */
    static void clothes(Graphics2D g, String name, double x, double y, double w, double h) {
        String digits = name.replaceAll("\\D", "");
        float t = (digits.isEmpty() ? name.hashCode() & 7 : Integer.parseInt(digits) % 8) / 8f;
        Color c = name.contains("girl") ? Color.getHSBColor(0.75f + t / 3, 0.6f, 0.8f)
                : name.contains("kid") ? Color.getHSBColor(t, 0.8f, 0.9f) : Color.getHSBColor(0.55f + t / 8, 0.5f, 0.2f + t / 3);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fill(poly(x, y, w, h, 0.34, 0, 0.66, 0, 0.5, 0.62));
        Path2D suit = poly(x, y, w, h, 0, 1, 0, 0.45, 0.34, 0, 0.5, 0.62, 0.66, 0, 1, 0.45, 1, 1);
        g.setColor(c);
        g.fill(suit);
        if (name.contains("boy")) {
            g.setColor(new Color(0xB71C1C));
            g.fill(poly(x, y, w, h, 0.47, 0.04, 0.53, 0.04, 0.55, 0.45, 0.5, 0.56, 0.45, 0.45));
        }
        g.setColor(new Color(0, 0, 0, 70));
        g.setStroke(new BasicStroke((float) Math.max(1, w / 150)));
        g.draw(suit);
    }

    private static Path2D poly(double x, double y, double w, double h, double... p) {
        Path2D path = new Path2D.Double();
        path.moveTo(x + p[0] * w, y + p[1] * h);
        for (int i = 2; i < p.length; i += 2) path.lineTo(x + p[i] * w, y + p[i + 1] * h);
        path.closePath();
        return path;
    }

    /** Puts the clothes over the lower quarter of the photo. */
    static void dress(BufferedImage img, String name) {
        Graphics2D g = img.createGraphics();
        clothes(g, name, 0, img.getHeight() * 0.76, img.getWidth(), img.getHeight() * 0.24 + 1);
        g.dispose();
    }

    /** A copy with diagonal light/dark stripes across it (the preview mark). */
    static BufferedImage watermark(BufferedImage img) {
        BufferedImage out = copy(img);
        Graphics2D g = out.createGraphics();
        int w = out.getWidth(), h = out.getHeight(), step = Math.max(16, w / 8);
        g.setStroke(new BasicStroke(Math.max(2, w / 100f)));
        for (int k = -h; k < w; k += step) {
            g.setColor(new Color(255, 255, 255, 120));
            g.drawLine(k, 0, k + h, h);
            g.setColor(new Color(0, 0, 0, 50));
            g.drawLine(k + 3, 0, k + h + 3, h);
        }
        g.dispose();
        return out;
    }

    /** As many copies as fit on a 6-inch 300-dpi sheet (1800 x 1200, white, thin cut lines). */
    static BufferedImage printSheet(BufferedImage photo) {
        int sw = 1800, sh = 1200, gap = 24, w = photo.getWidth(), h = photo.getHeight();
        double s = Math.min(1, Math.min((sw - 2.0 * gap) / w, (sh - 2.0 * gap) / h));
        w = (int) (w * s);
        h = (int) (h * s);
        int cols = (sw - gap) / (w + gap), rows = (sh - gap) / (h + gap);
        int x0 = (sw - cols * (w + gap) + gap) / 2, y0 = (sh - rows * (h + gap) + gap) / 2;
        BufferedImage sheet = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, sw, sh);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int x = x0 + c * (w + gap), y = y0 + r * (h + gap);
                g.drawImage(photo, x, y, w, h, null);
                g.setColor(Color.LIGHT_GRAY);
                g.drawRect(x - 1, y - 1, w + 1, h + 1);
            }
        }
        g.dispose();
        return sheet;
    }

    /** Head template `n` of type "1" (frame rings) or "2" (crowns): a transparent 400 x 400 PNG, or null. */
    static BufferedImage headTemplate(String type, int n) {
        if (!"1".equals(type) && !"2".equals(type) || n < 1 || n > 6) return null;
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((n - 1) / 6f, 0.8f, 0.9f));
        if ("1".equals(type)) {
            g.setStroke(new BasicStroke(16 + 4 * n));
            g.drawOval(20, 20, 360, 360);
            g.setColor(Color.WHITE);
            for (int k = 0; k < 12; k++) {
                double a = Math.PI * k / 6;
                g.fillOval((int) (194 + 180 * Math.cos(a)), (int) (194 + 180 * Math.sin(a)), 12, 12);
            }
        } else {
            g.fill(poly(100, 10, 200, 90 + 10 * n, 0, 1, 0, 0.2, 0.25, 0.6, 0.5, 0, 0.75, 0.6, 1, 0.2, 1, 1));
        }
        g.dispose();
        return img;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** JPEG at quality q (0..1), lowered step by step until it fits maxBytes when maxBytes > 0. */
    static byte[] jpeg(BufferedImage img, float q, int maxBytes) throws IOException {
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        g.drawImage(img, 0, 0, null);
        g.dispose();
        while (true) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0.05f, Math.min(1f, q)));
            try (ImageOutputStream out = ImageIO.createImageOutputStream(bo)) {
                writer.setOutput(out);
                writer.write(null, new IIOImage(rgb, null, null), param);
            } finally {
                writer.dispose();
            }
            if (maxBytes <= 0 || bo.size() <= maxBytes || q <= 0.1f) return bo.toByteArray();
            q -= 0.1f;
        }
    }
}
