package com.valrodex.vidyo;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the view's orientation rounded to 0, 90, 180 or 270 degrees, under this listener's lock.
 */
public class OrientationListener extends OrientationEventListener
{
	private final CameraView view;

	public OrientationListener(CameraView view, Context context)
	{
		super(context);
		this.view = view;
	}

	@Override
	public void onOrientationChanged(int orientation)
	{
		if (orientation == ORIENTATION_UNKNOWN)
			return;

		synchronized (this)
		{
			view.orientation = ((orientation + 45) / 90 * 90) % 360;
		}
	}
}
