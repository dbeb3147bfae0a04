/*
 * Saves each photo the camera takes and shows focus progress on the HUD. onCreate registers the
 * activity as CameraView's listener, and the shutter button asks the view for a picture. Focus
 * start and end set the crosshair colour. Each JPEG goes to a new file in the app's external
 * pictures folder, and then the preview is started again. Preview frames are ignored.
 */
package mobi.workaholic.qamra;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.valrodex.vidyo.CameraCallback;
import com.valrodex.vidyo.CameraHudView;
import com.valrodex.vidyo.CameraView;
import com.valrodex.vidyo.FocusColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher screen: the camera preview under its focus HUD, and a shutter button.
 */
public class MainActivity extends Activity implements CameraCallback
{
	private CameraView    cameraView;
	private CameraHudView hudView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		cameraView = findViewById(R.id.camera_view);
		hudView    = findViewById(R.id.camera_hud);
		// Without this registration no focus, picture or frame callback reaches the activity.
		cameraView.setListener(this);

		findViewById(R.id.shutter).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				cameraView.takePicture();
			}
		});
	}

	@Override
	public void onFocusStart(Point point)
	{
		hudView.show(point, FocusColor.White);
	}

	@Override
	public void onFocusEnd(Point point, boolean success)
	{
		// A successful focus shows green and a failed one shows red, at the point that was
		// focused.
		hudView.show(point, success ? FocusColor.Green : FocusColor.Red);
	}

	@Override
	public void onPictureTaken(byte[] data, int width, int height)
	{
		try
		{
			// createTempFile gives a new name for each shot, so pictures never overwrite each
			// other.
			File file = File.createTempFile("IMG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			FileOutputStream out = new FileOutputStream(file);

			try
			{
				out.write(data);
			}
			finally
			{
				// Closing in finally releases the file even when the write throws.
				out.close();
			}
		}
		catch (IOException ex)
		{
			// A failed save is only logged, and the code goes on to restart the preview.
			Log.e("Qamra::MainActivity", "Saving the picture fails: " + ex);
		}

		// The camera's preview stops for a capture, so it is started here whether or not the save
		// worked.
		cameraView.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height, boolean frontFacing)
	{
	}
}
