/*
 * Writes a blank 64x48 JPEG with ImageIO and expects CorruptJPEGDetector to pass it. It then keeps
 * only the first half of that file's bytes and expects the truncated copy to be flagged as
 * corrupt.
 */
package com.norrelio.corrupt.jpeg.detector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;

/** The check a downloaded post photo passes before it is kept (PostMediaDownloadService). */
public class CorruptJPEGDetectorTest {

    @Test
    public void aWholeJpegPassesAndOneCutShortFails() throws Exception {
        File whole = File.createTempFile("whole", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", whole);
        assertFalse(new CorruptJPEGDetector(whole).isCorrupt());

        byte[] bytes = Files.readAllBytes(whole.toPath());
        File cut = File.createTempFile("cut", ".jpg");
        // Integer halving cuts off the end of the stream, including the end-of-image marker in its
        // last two bytes, so only a truncated image is left.
        Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        assertTrue(new CorruptJPEGDetector(cut).isCorrupt());
    }
}
