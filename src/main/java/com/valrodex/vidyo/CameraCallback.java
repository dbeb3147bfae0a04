package com.valrodex.vidyo;

import android.graphics.Point;

/**
 * Listener of CameraView: focus start and result at a screen point, pictures and preview frames.
 */
public interface CameraCallback
{
	void onFocusStart(Point point);

	void onFocusEnd(Point point, boolean success);

	void onPictureTaken(byte[] data, int width, int height);

	void onPreviewFrame(byte[] data, int width, int height, boolean frontFacing);
}
