package com.valrodex.vidyo;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * Ends a focus run of CameraView: marks the view ready, reports the result at the screen point to
 * the view's listener, then hands it to the wrapped callback.
 */
public class AutoFocusWrapper implements Camera.AutoFocusCallback
{
	private final CameraView                view;
	private final Point                     point;
	private final Camera.AutoFocusCallback callback;

	public AutoFocusWrapper(CameraView view, Point point, Camera.AutoFocusCallback callback)
	{
		this.view     = view;
		this.point    = point;
		this.callback = callback;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		view.focusReady = true;

		if (view.listener != null)
			view.listener.onFocusEnd(point, success);

		if (callback != null)
			callback.onAutoFocus(success, camera);
	}
}
