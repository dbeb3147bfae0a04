/*
 * Builds a 64 by 48 NV21 frame whose left half is dark gray and whose right half is light and red.
 * The frame is saved through the native saveJpeg, read back with ImageIO, and its size, brightness
 * and tint are checked. Two failing saves must return false.
 */
package com.valrodex.vidyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * libqamra's JPEG encoder, fed an NV21 frame as the preview hands it over.
 */
public class ImageNativeProcessingTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static int luma(BufferedImage image, int x, int y)
	{
		int rgb = image.getRGB(x, y);
		// Plain mean of the three channels, which is close enough for the coarse thresholds below.
		return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
	}

	@Test
	public void savesAnNv21FrameAsAJpegOfItsSize() throws Exception
	{
		int w = 64;
		int h = 48;
		// NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes: 3072 + 1536 = 4608
		// here.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// A chroma value of 128 is neutral, so without the loop below the image would have no
		// colour.
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				nv21[y * w + x] = (byte) (x < w / 2 ? 30 : 220);
		// NV21 keeps V first in each chroma pair: a high V turns the light half red, not blue.
		for (int y = 0; y < h / 2; y++)
			for (int x = w / 2; x < w; x += 2)
				nv21[w * h + y * w + x] = (byte) 200;

		File file = new File(folder.getRoot(), "frame.jpg");
		assertTrue(new ImageNativeProcessing().saveJpeg(w, h, nv21, file.getPath()));

		BufferedImage image = ImageIO.read(file);
		assertEquals(w, image.getWidth());
		assertEquals(h, image.getHeight());
		// Pixel x=8 lies in the dark half (luma 30) and x=56 in the light half (luma 220). The
		// margins allow for JPEG loss.
		assertTrue(luma(image, 8, 24) < 50);
		assertTrue(luma(image, 56, 24) > 200);
		int rgb = image.getRGB(56, 24);
		// Red must beat blue by more than 20 at the light pixel.
		assertTrue((rgb >> 16 & 0xff) - (rgb & 0xff) > 20);
	}

	@Test
	public void aSaveThatFailsSaysSo()
	{
		// The parent folder does not exist, so opening the file fails.
		File file = new File(folder.getRoot(), "missing/frame.jpg");
		assertFalse(new ImageNativeProcessing().saveJpeg(4, 2, new byte[12], file.getPath()));
		assertFalse(file.exists());

		// libjpeg refuses an empty image.
		assertFalse(new ImageNativeProcessing().saveJpeg(0, 0, new byte[0], new File(folder.getRoot(), "empty.jpg").getPath()));
	}
}
