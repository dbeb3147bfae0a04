/*
 * Drives CameraView and CameraHudView through a MainActivity started by Robolectric. start()
 * registers a back camera as id 0 and a front camera as id 1. It then tells each surface callback
 * of the view that the surface exists. changeSurface sets the supported size lists and sends a
 * 720x1280 surface change. After that, each test checks what the camera was given or what reached
 * the listener, the HUD or the disk.
 */
package com.valrodex.vidyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mobi.workaholic.qamra.MainActivity;
import mobi.workaholic.qamra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera jobs, run through MainActivity as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity  activity;
	private CameraView    view;
	private CameraHudView hud;

	static void addCamera(int id, int facing)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		// Registers the id and facing so that camera lookups made by the view find this camera.
		ShadowCamera.addCameraInfo(id, info);
	}

	@Before
	public void start()
	{
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view     = activity.findViewById(R.id.camera_view);
		hud      = activity.findViewById(R.id.camera_hud);

		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	private void changeSurface(String previewSizes, String pictureSizes)
	{
		// Later reads see these values, as the assertions here and in the flash test show, so the
		// lists set here are the ones the view chooses from.
		Camera.Parameters p = view.camera.getParameters();
		p.set("preview-size-values", previewSizes);
		p.set("picture-size-values", pictureSizes);
		// Format 0 and a portrait 720 by 1280 surface, so the long edge is 1280.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
	}

	@Test
	public void startOpensTheBackCameraAndStartsThePreview()
	{
		// The long edge is 1280: the closest width wins whatever its height; the widest picture
		// with both edges under 2048 wins.
		changeSurface("1920x1080,1280x10,1280x720", "4000x3000,2040x2100,2000x1500,1600x1200");
		Camera.Parameters p = view.camera.getParameters();

		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(view.camera).isPreviewing());
		assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, p.getFocusMode());
		// For a wanted width of 1280, 1920x1080 is 640 off while both 1280 sizes match exactly,
		// and the first of them is the one chosen.
		assertEquals("1280x10", p.get("preview-size"));
		// 4000x3000 is too large and 2040x2100 has a height of 2048 or more, which leaves
		// 2000x1500 as wider than 1600x1200.
		assertEquals("2000x1500", p.get("picture-size"));
		assertEquals(100, p.getJpegQuality());
		assertEquals(90, shadowOf(view.camera).getDisplayOrientation());
		assertEquals(2, shadowOf(view.camera).getAddedCallbackBuffers().size());
		// Each buffer holds one NV21 frame of the chosen preview: 1280*10*3/2 = 19200 bytes.
		assertEquals(1280 * 10 * 3 / 2, shadowOf(view.camera).getAddedCallbackBuffers().get(0).length);
	}

	/**
	 * Filled by the listener below, with one entry per frame it receives.
	 */
	private final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<Object[]>();

	private Object[] deliver(byte[] frame) throws Exception
	{
		Object[] got = null;
		// A frame that comes before the thread waits is dropped, so frames keep coming.
		for (int i = 0; i < 50 && got == null; i++)
		{
			shadowOf(view.camera).invokePreviewCallback(frame);
			got = frames.poll(100, TimeUnit.MILLISECONDS);
		}
		return got;
	}

	@Test
	public void previewFramesReachTheListenerAsCopies() throws Exception
	{
		changeSurface("320x240,640x480", "640x480");
		view.setListener(new MainActivity()
		{
			@Override
			public void onPreviewFrame(byte[] data, int width, int height, boolean frontFacing)
			{
				// The clone keeps the bytes as they were at delivery. The array itself is kept to
				// check its identity, and the thread to watch it later.
				frames.add(new Object[] { data.clone(), data, width, height, frontFacing, Thread.currentThread() });
			}

			@Override
			public void onPictureTaken(byte[] data, int width, int height)
			{
			}
		});

		byte[] frame = new byte[640 * 480 * 3 / 2];
		frame[7] = 42;
		Object[] got = deliver(frame);
		assertArrayEquals(frame, (byte[]) got[0]);
		assertNotSame(frame, got[1]);
		// With these lists and the 1280 edge, 640 is the closest width, so the frame is 640x480
		// from the back camera.
		assertEquals(Arrays.asList(640, 480, false), Arrays.asList(got).subList(2, 5));

		// A picture taken while the woken thread waits for the lock leaves it no frame to copy;
		// it goes on with the next preview.
		Thread thread = (Thread) got[5];
		// Waits up to about 1 s for the worker thread to block before the lock is taken.
		for (int i = 0; i < 100 && thread.getState() != Thread.State.WAITING; i++)
			Thread.sleep(10);
		synchronized (view)
		{
			shadowOf(view.camera).invokePreviewCallback(frame);
			view.onPictureTaken(new byte[1], view.camera);
		}
		view.startPreview();
		frames.clear();
		// A changed byte proves that the copy below comes from the frame sent after the restart.
		frame[7] = 43;
		assertArrayEquals(frame, (byte[]) deliver(frame)[0]);

		// The thread ends with the surface.
		view.surfaceDestroyed(view.getHolder());
		thread.join(1000);
		// Join waits at most 1 s, so a thread that never ends fails here and does not hang the
		// test.
		assertFalse(thread.isAlive());
	}

	private void tap(float x, float y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void tapFocusesThereAndTheCrosshairShowsTheResultThenClears() throws Exception
	{
		changeSurface("640x480", "640x480");
		int w = view.getWidth();
		int h = view.getHeight();

		// The back preview is turned 90 degrees: screen (w/4, h/2) is sensor (0.5, 0.75).
		tap(w / 4, h / 2);
		assertEquals(new Rect(-50, 450, 50, 550), view.camera.getParameters().getFocusAreas().get(0).rect);
		assertEquals(new Rect(-50, 450, 50, 550), view.camera.getParameters().getMeteringAreas().get(0).rect);
		assertEquals(FocusColor.White, hud.color);
		assertEquals(new Point(w / 4, h / 2), ReflectionHelpers.getField(hud, "target"));
		// Stays false until the camera calls back, which marks the end of the focus run.
		assertFalse(view.focusReady);

		shadowOf(view.camera).invokeAutoFocusCallback(true, view.camera);
		assertEquals(FocusColor.Green, hud.color);
		assertTrue(view.focusReady);

		// A tap in the corner gives an area clamped to the sensor's edge.
		tap(0, 0);
		// The corner's 100-wide box is cut at -1000 and 1000 to 50 by 50.
		assertEquals(new Rect(-1000, 950, -950, 1000), view.camera.getParameters().getFocusAreas().get(0).rect);
		shadowOf(view.camera).invokeAutoFocusCallback(false, view.camera);
		assertEquals(FocusColor.Red, hud.color);

		// The reset runs on the Timer's thread and reaches the HUD through its UI thread.
		Thread.sleep(2300);
		assertEquals(FocusColor.Red, hud.color);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FocusColor.None, hud.color);
	}

	@Test
	public void shutterFocusesTakesTheJpegSavesItAndRestartsThePreview() throws Exception
	{
		changeSurface("640x480", "640x480");
		// (170 + 45) / 90 * 90 = 180.
		view.orientationListener.onOrientationChanged(170);
		activity.findViewById(R.id.shutter).performClick();
		view.orientationListener.onOrientationChanged(90);
		// Read after the device turns to 90 degrees; the value expected is 270.
		assertEquals(270, view.getPictureRotation());

		// Once focused the camera is asked for the JPEG; the shadow camera hands over no bytes.
		shadowOf(view.camera).invokeAutoFocusCallback(true, view.camera);
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		assertEquals(1, dir.list().length);

		view.camera.stopPreview();
		byte[] jpeg = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };
		// The bytes start with the JPEG start marker FF D8 and end with the end marker FF D9.
		view.onPictureTaken(jpeg, view.camera);

		// Previewing again even though the preview was stopped, because MainActivity restarts it
		// after the save.
		assertTrue(shadowOf(view.camera).isPreviewing());
		boolean saved = false;
		// Temp file names are random, so the loop looks for any .jpg file holding exactly these
		// bytes.
		for (File file : dir.listFiles())
			saved |= file.getName().endsWith(".jpg") && Arrays.equals(jpeg, Files.readAllBytes(file.toPath()));
		assertTrue(saved);
	}

	@Test
	public void switchCameraSwapsBackAndFront()
	{
		changeSurface("640x480", "640x480");
		Camera back = view.camera;
		assertTrue(CameraView.hasMultipleCameras());
		assertFalse(view.isFrontFacing());

		view.switchCamera();
		assertTrue(view.isFrontFacing());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// Switching releases the old camera before opening the other one, then starts its preview.
		assertTrue(shadowOf(back).isReleased());
		assertTrue(shadowOf(view.camera).isPreviewing());

		view.switchCamera();
		assertFalse(view.isFrontFacing());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void flashModeIsSetAndReadBack()
	{
		changeSurface("640x480", "640x480");
		assertTrue(view.hasFlash());
		assertTrue(view.setFlashMode(Camera.Parameters.FLASH_MODE_ON));
		assertEquals(Camera.Parameters.FLASH_MODE_ON, view.getFlashMode2());

		// A list that offers only off and torch makes hasFlash false.
		view.camera.getParameters().set("flash-mode-values", "off,torch");
		assertFalse(view.hasFlash());

		view.surfaceDestroyed(view.getHolder());
		// Once the surface is destroyed there is no camera to set or read, so the set fails and
		// the read gives null.
		assertFalse(view.setFlashMode(Camera.Parameters.FLASH_MODE_ON));
		assertNull(view.getFlashMode2());
	}

	@Test
	public void withoutAFrontCameraSwitchingOpensCameraZero()
	{
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		assertFalse(CameraView.hasMultipleCameras());

		view.switchCamera();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// With a single camera, switching reopens id 0, yet the view now reports that it faces
		// front.
		assertTrue(view.isFrontFacing());
	}

	@Test
	public void orientationIsRoundedToQuarterTurns()
	{
		// (44+45)/90 = 0, (46+45)/90 = 1, (224+45)/90 = 2, (300+45)/90 = 3, and (316+45)/90 = 4,
		// which becomes 360 % 360 = 0.
		int[][] cases = { { 44, 0 }, { 46, 90 }, { 224, 180 }, { 300, 270 }, { 316, 0 } };
		for (int[] c : cases)
		{
			view.orientationListener.onOrientationChanged(c[0]);
			assertEquals(c[1], view.orientation);
		}
		view.orientationListener.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
		// An unknown orientation is ignored, so the last value, 0, is kept.
		assertEquals(0, view.orientation);
	}
}
