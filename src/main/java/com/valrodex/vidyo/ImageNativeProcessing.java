/*
 * Passes image data, its size and an output path to the native Save method in the qamra library,
 * always with quality 90.
 */
package com.valrodex.vidyo;

public class ImageNativeProcessing
{
	native private boolean Save(int width, int height, byte[] data, String outputPath, int quality);

	public final boolean saveJpeg(int width, int height, byte[] data, String outputPath)
	{
		return Save(width, height, data, outputPath, 90);
	}

	static
	{
		System.loadLibrary("qamra");
	}
}
