package com.valrodex.vidyo;

import android.hardware.Camera;

/**
 * Takes the JPEG once focus has ended, with the view as its callback.
 */
public class AutoFocusPictureCallback implements Camera.AutoFocusCallback
{
	private final CameraView view;

	public AutoFocusPictureCallback(CameraView view)
	{
		this.view = view;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		view.camera.takePicture(null, null, view);
	}
}
