package com.valrodex.vidyo;

import java.util.TimerTask;

/**
 * Clears the HUD's crosshair. It runs on the Timer's thread, so the clear is posted to the view's
 * UI thread.
 */
public class FocusResetTask extends TimerTask
{
	private final CameraHudView view;

	public FocusResetTask(CameraHudView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				view.clear();
			}
		});
	}
}
