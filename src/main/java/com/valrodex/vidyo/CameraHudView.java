/*
 * Draws a crosshair bitmap centred on a point over the camera preview, picking the white, green or
 * red bitmap by the FocusColor given to show(). show() stores the point and colour, asks for a
 * redraw and replaces any pending timer with one that runs a FocusResetTask on this view 2100 ms
 * later. clear() sets the colour to None, so onDraw draws nothing.
 */
package com.valrodex.vidyo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;

import mobi.workaholic.qamra.R;

public class CameraHudView extends View
{
	/**
	 * Null until show() or clear() is first called; onDraw draws nothing for null or None.
	 */
	FocusColor color;

	private Point target;
	private Timer hideTimer;

	private Bitmap whiteCrosshair = BitmapFactory.decodeResource(getResources(), R.drawable.crosshair_white);
	private Bitmap greenCrosshair = BitmapFactory.decodeResource(getResources(), R.drawable.crosshair_green);
	private Bitmap redCrosshair   = BitmapFactory.decodeResource(getResources(), R.drawable.crosshair_red);

	public CameraHudView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public final void clear()
	{
		color = FocusColor.None;
		invalidate();
	}

	public final void show(Point target, FocusColor color)
	{
		this.color  = color;
		this.target = target;
		invalidate();
		// Cancelling the old timer first means only the latest show() schedules a FocusResetTask;
		// the task runs on the Timer's own thread.
		if (hideTimer != null)
			hideTimer.cancel();

		hideTimer = new Timer();
		hideTimer.schedule(new FocusResetTask(this), 2100);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Bitmap crosshair = null;
		if (color == FocusColor.White)
			crosshair = whiteCrosshair;
		else if (color == FocusColor.Green)
			crosshair = greenCrosshair;
		else if (color == FocusColor.Red)
			crosshair = redCrosshair;

		// The target is the bitmap's centre: a 40x40 crosshair at (100, 200) is drawn from (80,
		// 180).
		if (crosshair != null)
			canvas.drawBitmap(crosshair, target.x - (crosshair.getWidth() / 2), target.y - (crosshair.getHeight() / 2), null);
	}
}
