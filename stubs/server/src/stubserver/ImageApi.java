package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Placeholder pictures for every image the app loads from the back-end's /pic/ paths (the customer display's and the
 * settlement screen's pay QR codes on img.example, the system settings' template previews on images.example): a JPEG of
 * one colour derived from its name, so each shows and two names differ.
 */
final class ImageApi {
    static byte[] jpeg(String name) throws Exception {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
