/*
 * Shows the camera preview on this surface, passes preview frames to a CameraCallback on a
 * background thread, and captures JPEG pictures. surfaceCreated opens the camera and starts the
 * run() thread. surfaceChanged records the size and calls startPreview, which picks the preview
 * and picture sizes, queues two frame buffers and starts the preview. onPreviewFrame swaps buffers
 * under this view's monitor and notifies run(), which copies the newest frame for the listener.
 * surfaceDestroyed clears processing, releases the camera and wakes run() so it can exit. Taps set
 * focus and metering areas, then call focus(). takePicture hands the JPEG to onPictureTaken.
 */
package com.valrodex.vidyo;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends SurfaceView
	implements Camera.PictureCallback, Camera.PreviewCallback, SurfaceHolder.Callback, Runnable
{
	/**
	 * Set by surfaceChanged; startPreview swaps the pair so that surfaceWidth holds the longer
	 * side.
	 */
	protected int surfaceWidth;
	protected int surfaceHeight;

	protected SurfaceHolder holder;

	CameraCallback    listener;
	Camera            camera;
	/**
	 * run() sets this on entry and surfaceDestroyed clears it, so the woken thread then leaves its
	 * loop.
	 */
	protected boolean processing;
	int               orientation;
	/**
	 * Once more than 1000 ms have passed since lastFpsTime, run() zeroes frameCount and starts a
	 * new window.
	 */
	long              lastFpsTime;
	long              frameCount;
	private int       frameCounter;

	OrientationEventListener         orientationListener;
	private byte[]                   pictureData;
	private int                      pictureRotation;
	private int                      pictureWidth;
	private int                      pictureHeight;
	private int                      previewWidth;
	private int                      previewHeight;
	/**
	 * Starts true so the first surfaceChanged starts the preview. Taps are handled only while it
	 * is set.
	 */
	private boolean                  previewRunning = true;
	/**
	 * Newest frame held back from the camera, guarded by this view's monitor; null means run() has
	 * nothing to copy.
	 */
	private byte[]                   previewBuffer;
	/**
	 * Holds a CameraInfo facing constant, not an index; findCameraId maps it to the index that
	 * Camera.open takes.
	 */
	private int                      cameraId       = Camera.CameraInfo.CAMERA_FACING_BACK;

	boolean                          focusReady     = true;

	/**
	 * Returns the index of the first camera facing the given way, or 0 if none does. A device with
	 * only a back camera therefore opens it when the front camera is asked for.
	 */
	private static Integer findCameraId(int position)
	{
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.CameraInfo info = new Camera.CameraInfo();

			Camera.getCameraInfo(i, info);
			if (info.facing == position)
			{
				return i;
			}
		}

		return 0;
	}

	private void choosePictureSize(Camera.Parameters p)
	{
		List<Camera.Size> supportedSizes = p.getSupportedPictureSizes();

		if (supportedSizes != null)
		{
			int largestWidth = 0;
			// Both sides must stay strictly below the cap. With 2592x1944, 2048x1536 and 1600x1200
			// and a cap of 2048, only 1600x1200 qualifies. If nothing qualifies, the earlier size,
			// 0x0 at first, is applied.
			int max = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 ? 1500 : 2048);

			for (Camera.Size size : supportedSizes)
			{
				if (size.width > largestWidth && (size.width < max) && (size.height < max))
				{
					pictureWidth  = size.width;
					pictureHeight = size.height;
					largestWidth  = size.width;
				}
			}

			p.setPictureSize(pictureWidth, pictureHeight);
		}
	}

	public static boolean hasMultipleCameras()
	{
		return Camera.getNumberOfCameras() > 1;
	}

	/**
	 * Without focus or metering areas the point is the frame centre. Otherwise the first area's
	 * centre is mapped from -1000..1000 to 0..1, so 200 gives 0.6. The point is converted to view
	 * pixels and reported through onFocusStart before autofocus starts.
	 */
	public final void focus(final Camera.AutoFocusCallback callback)
	{
		PointF focus = new PointF(0.5f, 0.5f);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Area> focusAreas = parameters.getFocusAreas();
			List<Camera.Area> meteringAreas = parameters.getMeteringAreas();

			if (focusAreas != null)
			{
				for (Camera.Area area : focusAreas)
				{
					focus = new PointF(((float) (area.rect.centerX() + 1000) / 2000),
							(float) (area.rect.centerY() + 1000) / 2000);
					break;
				}
			}
			else if (meteringAreas != null)
			{
				for (Camera.Area area : meteringAreas)
				{
					focus = new PointF(((float) (area.rect.centerX() + 1000) / 2000),
							(float) (area.rect.centerY() + 1000) / 2000);
					break;
				}
			}
		}

		Point screenFocus = null;

		// The 90-degree display rotation puts the back camera's (x, y) at view position (1 - y,
		// x). On a 1080x1920 view, (0.6, 0.3) becomes (756, 1152).
		if (isFrontFacing())
		{
			screenFocus = new Point((int) (focus.x * getWidth()), (int) (focus.y * getHeight()));
		}
		else
		{
			screenFocus = new Point((int) ((1.0 - focus.y) * getWidth()), (int) (focus.x * getHeight()));
		}

		if (listener != null)
			listener.onFocusStart(screenFocus);

		focusReady = false;
		camera.autoFocus(new AutoFocusWrapper(this, screenFocus, callback));
	}

	public final void setListener(CameraCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * Returns whether the preview started. Any exception, including a failing setPreviewDisplay,
	 * returns false and leaves previewRunning unchanged.
	 */
	public final boolean startPreview()
	{
		boolean result = false;

		// With no camera open yet, previewRunning stays set so that a later surfaceChanged
		// retries.
		if (camera == null)
		{
			previewRunning = true;
			return false;
		}

		try
		{
			Camera.Parameters parameters = camera.getParameters();

			if ((parameters.getSupportedFocusModes() != null)
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			if (surfaceWidth < surfaceHeight)
			{
				int temp      = surfaceWidth;
				surfaceWidth  = surfaceHeight;
				surfaceHeight = temp;
			}

			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null)
			{
				previewWidth  = surfaceWidth;
				previewHeight = surfaceHeight;

				if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
				{
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}

				double smallestDifference = Double.MAX_VALUE;

				// Compares widths only and keeps the first size on ties. For a 1920x1080 surface,
				// 1920x1080 beats 1280x720.
				for (Camera.Size s : sizes)
				{
					if (Math.abs(s.width - surfaceWidth) < smallestDifference)
					{
						previewWidth  = s.width;
						previewHeight = s.height;

						smallestDifference = Math.abs(s.width - surfaceWidth);
					}
				}

				parameters.setPreviewSize(previewWidth, previewHeight);
			}

			choosePictureSize(parameters);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setJpegQuality(100);

			camera.setPreviewCallbackWithBuffer(this);

			for (int i = 0; i < 2; i++)
			{
				// One frame at 12 bits per pixel, the default NV21 preview format; 1920x1080 needs
				// 3,110,400 bytes. With two buffers, the camera fills one while the view holds the
				// other.
				byte[] callbackBuffer = new byte[previewWidth * previewHeight * 3 / 2];
				camera.addCallbackBuffer(callbackBuffer);
			}

			camera.setParameters(parameters);

			// Portrait display; focus() and onTouchEvent swap the back camera's axes to match.
			camera.setDisplayOrientation(90);

			try
			{
				camera.setPreviewDisplay(getHolder());
			}
			catch (IOException exception)
			{
				Log.e("Casey::CameraView", "mCamera.setPreviewDisplay fails: " + exception);
				return false;
			}

			setWillNotDraw(false);
			orientationListener.enable();

			camera.startPreview();
			result = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

		previewRunning = result;
		return result;
	}

	public final boolean setFlashMode(String value)
	{
		boolean result = false;

		try
		{
			if (camera != null)
			{
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(value);
				camera.setParameters(p);
				result = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	public final void stopPreview()
	{
		if (camera != null)
			camera.stopPreview();

		orientationListener.disable();
		previewRunning = false;
	}

	/**
	 * Snapshots the orientation, then either autofocuses with an AutoFocusPictureCallback or, when
	 * no focus mode is reported, takes the picture directly into onPictureTaken.
	 */
	public final void takePicture()
	{
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			// On old API levels the camera is reopened with the same parameters before taking the picture.
			camera.stopPreview();
			camera.setPreviewCallbackWithBuffer(null);

			Camera.Parameters p = camera.getParameters();
			camera.release();
			camera = Camera.open();
			camera.setParameters(p);
			camera.startPreview();
		}

		boolean autoFocus = (camera.getParameters().getFocusMode() != null);

		synchronized (orientationListener)
		{
			pictureRotation = orientation;
		}

		if (autoFocus)
			focus(new AutoFocusPictureCallback(this));
		else
			camera.takePicture(null, null, this);
	}

	//-----------------
	// Switch between the rear and the front facing camera.
	//-----------------

	public final void switchCamera()
	{
		if (this.camera != null)
		{
			this.camera.stopPreview();
			this.camera.setPreviewCallback(null);
			this.camera.release();

			this.camera = null;
		}

		if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
			cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		else
			cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

		this.camera = Camera.open(findCameraId(cameraId));
		this.camera.setPreviewCallbackWithBuffer(this);

		if (this.camera != null)
			startPreview();
	}

	public final boolean isFrontFacing()
	{
		return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public final boolean hasFlash()
	{
		return (camera != null)
			&& (camera.getParameters() != null)
			&& (camera.getParameters().getSupportedFlashModes() != null)
			&& camera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON);
	}

	/**
	 * Adds the 90-degree display rotation and wraps at 360, so an orientation of 270 gives 0.
	 */
	public final int getPictureRotation()
	{
		return (pictureRotation + 90) % 360;
	}

	public final byte[] getPictureData()
	{
		return pictureData;
	}

	public final int getPictureWidth()
	{
		return pictureWidth;
	}

	public final int getPictureHeight()
	{
		return pictureHeight;
	}

	public final String getFlashMode2()
	{
		return (camera != null) ? camera.getParameters().getFlashMode() : null;
	}

	public CameraView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		holder = getHolder();

		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		orientationListener = new OrientationListener(this, context);

		Log.i("Casey::CameraView", "Instantiated new " + this.getClass());
	}

	// ---
	// Called immediately after a picture when a jpeg warrants it.
	// ---

	@Override
	public void onPictureTaken(byte[] image, Camera camera)
	{
		// Clearing previewRunning stops tap focusing and restarts from surfaceChanged. The null
		// previewBuffer makes run() skip copying.
		previewRunning = false;
		if (image != null)
		{
			synchronized (this)
			{
				previewBuffer = null;
			}

			this.camera.setPreviewCallbackWithBuffer(null);

			// The array is reused while the JPEG keeps its length.
			if ((pictureData == null) || (pictureData.length != image.length))
				pictureData = new byte[image.length];

			System.arraycopy(image, 0, pictureData, 0, image.length);

			if (listener != null)
			{
				listener.onPictureTaken(pictureData, pictureWidth, pictureHeight);
			}
		}
	}

	/**
	 * Returns the previously held buffer to the camera and keeps the new one. A notify sent while
	 * run() is busy is lost, so run() picks up a later frame instead.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		synchronized (this)
		{
			this.camera.addCallbackBuffer(previewBuffer);
			frameCounter++;
			previewBuffer = data;
			this.notify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		boolean result = true;

		if (previewRunning && (me.getAction() == MotionEvent.ACTION_DOWN))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				float x = me.getX() / getWidth();
				float y = me.getY() / getHeight();

				// Normalises the tap to 0..1 and, for the back camera, maps it with (y, 1 - x),
				// the inverse of focus()'s mapping.
				PointF focusCenter = isFrontFacing() ? new PointF(x, y) : new PointF(y, 1 - x);
				float  focusRadius = 50;

				float focusCenterX = focusCenter.x;
				float focusCenterY = focusCenter.y;

				// A 100-unit square clamped to -1000..1000. A back-camera tap at (0.25, 0.75)
				// gives a centre of 500,500 and the rect (450, 450, 550, 550).
				Rect  focusRect = new Rect((int) Math.max(-1000, focusCenterX * 2000 - 1000 - focusRadius),
					(int) Math.max(-1000, focusCenterY * 2000 - 1000 - focusRadius), (int) Math.min(1000,
						focusCenterX * 2000 - 1000 + focusRadius), (int) Math.min(1000, focusCenterY * 2000 - 1000
						+ focusRadius));

				Camera.Area       focusArea  = new Camera.Area(focusRect, 1000);
				List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

				focusAreas.add(focusArea);

				Camera.Parameters p = camera.getParameters();

				if (p.getMaxNumFocusAreas() > 0)
					p.setFocusAreas(focusAreas);

				if (p.getMaxNumMeteringAreas() > 0)
					p.setMeteringAreas(focusAreas);

				camera.setParameters(p);
			}

			focus(null);
		}
		else
			result = super.onTouchEvent(me);

		return result;
	}

	/**
	 * Copies under the monitor but calls the listener outside it, so slow frame processing does
	 * not block onPreviewFrame.
	 */
	@Override
	public void run()
	{
		byte[] buffer    = null;
		processing    = true;

		Log.i("Casey::CameraView", "Starting processing thread");
		while (processing)
		{
			synchronized (this)
			{
				try
				{
					this.wait();
				}
				catch (InterruptedException ex)
				{
					ex.printStackTrace();
				}

				// Copied under the lock, so that onPreviewFrame cannot hand this buffer back to the
				// camera mid-copy; a picture or surfaceDestroyed leaves no frame to copy.
				if (previewBuffer == null)
					continue;

				// The copy array is reallocated only when the frame length changes, for example
				// after switching cameras.
				if ((buffer == null) || (previewBuffer.length != buffer.length))
					buffer = new byte[previewBuffer.length];

				System.arraycopy(previewBuffer, 0, buffer, 0, buffer.length);
			}
			//
			// fps computation.
			frameCount++;
			if (System.currentTimeMillis() - lastFpsTime > 1000)
			{
				lastFpsTime = System.currentTimeMillis();
				frameCount  = 0;
			}

			//tell the callback about the new frame.
			if ((buffer != null) && (listener != null))
				listener.onPreviewFrame(buffer, previewWidth, previewHeight, (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT));
		}
	}

	//-----------------
	// SurfaceHolder.Callback interface methods
	//-----------------

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		surfaceWidth  = width;
		surfaceHeight = height;
		setWillNotDraw(false);
		Log.i("Casey::CameraView", "surfaceCreated");
		if ((this.camera != null) && previewRunning)
			startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		Log.i("Casey::CameraView", "surfaceCreated");
		// Runs on each surface creation and starts a fresh run() thread to replace the one ended
		// by surfaceDestroyed.
		camera = Camera.open(findCameraId(cameraId));
		camera.setPreviewCallbackWithBuffer(this);
		setWillNotDraw(false);

		//start the thread that pulls images out of the frame queue and sends them to the callback.
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		Log.i("Casey::CameraView", "surfaceDestroyed");
		// run() checks this flag after the wake-up below.
		processing = false;

		if (camera != null)
		{
			// Teardown happens under the monitor so that onPreviewFrame and run() never touch a
			// released camera. The woken run() then finds no frame and exits.
			synchronized (this)
			{
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
				previewBuffer = null;
				this.notify();
			}
		}
	}
}
