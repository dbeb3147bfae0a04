package com.valrodex.vidyo;

public class ImageNativeProcessing
{
	native private boolean Save(int width, int height, byte[] data, String outputPath, int quality);

	public final void saveJpeg(int width, int height, byte[] data, String outputPath)
	{
		Save(width, height, data, outputPath, 90);
	}

	static
	{
		// Loads libqamra when the class is first used, before any native Save call.
		System.loadLibrary("qamra");
	}
}
