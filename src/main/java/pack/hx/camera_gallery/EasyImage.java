package pack.hx.camera_gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the device's camera app or picks one with its gallery app.
 */
public class EasyImage implements EasyImageConfig {

	private static final String KEY_PHOTO_PATH = "pack.hx.easy_image.photo_path";

	public enum ImageSource {
		GALLERY, CAMERA
	}

	public static void openCamera(Activity activity) {
		activity.startActivityForResult(createCameraIntent(activity), REQ_TAKE_PIC);
	}

	public static void openGalleryPicker(Activity activity) {
		activity.startActivityForResult(createGalleryIntent(), REQ_PICK_PIC_FROM_GALLERY);
	}

	/**
	 * One chooser with the gallery apps and the camera app.
	 */
	public static void openChooser(Activity activity) {
		Intent chooser = Intent.createChooser(createGalleryIntent(), "选择图片来源");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent(activity)});
		activity.startActivityForResult(chooser, REQ_SOURCE_CHOOSE);
	}

	private static Intent createGalleryIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	// the camera app writes the photo to a new file in the external cache; its path is kept for the result
	private static Intent createCameraIntent(Context context) {
		File photo = new File(context.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PHOTO_PATH, photo.getPath()).apply();
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo))
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	/**
	 * Copies the picture behind the uri to a new file in the cache directory.
	 */
	public static File pickedGalleryPicture(Context context, Uri photoUri) throws IOException {
		File file = File.createTempFile("picked_", ".jpg", context.getCacheDir());
		InputStream in = context.getContentResolver().openInputStream(photoUri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		return file;
	}

	/**
	 * Gives the results of the three request codes to the callbacks; other request codes are ignored.
	 * A chooser result without a data uri comes from the camera.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefCallback callbacks) {
		if (requestCode != REQ_PICK_PIC_FROM_GALLERY && requestCode != REQ_TAKE_PIC && requestCode != REQ_SOURCE_CHOOSE) {
			return;
		}
		boolean fromGallery = requestCode == REQ_PICK_PIC_FROM_GALLERY
				|| (requestCode == REQ_SOURCE_CHOOSE && data != null && data.getData() != null);
		ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
		if (resultCode != Activity.RESULT_OK) {
			callbacks.onCancelled(source);
			return;
		}
		try {
			File file;
			if (fromGallery) {
				file = pickedGalleryPicture(activity, data.getData());
			} else {
				file = new File(PreferenceManager.getDefaultSharedPreferences(activity).getString(KEY_PHOTO_PATH, ""));
				if (!file.isFile()) {
					throw new IOException("No photo at " + file);
				}
			}
			callbacks.onImagePicked(file, source);
		} catch (Exception e) {
			callbacks.onImagePickError(e, source);
		}
	}

}
