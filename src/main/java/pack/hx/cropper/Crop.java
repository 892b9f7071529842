package pack.hx.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Crops an image with the device's crop activity.
 */
public class Crop {

	private final Intent cropIntent;

	private Crop(Uri source, Uri destination) {
		cropIntent = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
				.putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
				.putExtra(MediaStore.EXTRA_OUTPUT, destination)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	/**
	 * @param source      image to crop
	 * @param destination where the cropped image is written
	 */
	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop withAspect(int x, int y) {
		cropIntent.putExtra("aspectX", x).putExtra("aspectY", y);
		return this;
	}

	public void start(Activity activity, int requestCode) {
		activity.startActivityForResult(cropIntent, requestCode);
	}

	/**
	 * Uri of the cropped image in the result: its output extra, else its data.
	 */
	public static Uri getOutput(Intent result) {
		Uri output = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		return output != null ? output : result.getData();
	}

}
