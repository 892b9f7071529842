/*
 * Implemented by receivers of picture results; every call says whether the gallery or the camera
 * gave the picture.
 */
package pack.hx.camera_gallery;

import java.io.File;

/**
 * Callbacks of EasyImage.handleActivityResult.
 */
public abstract class DefCallback {

	public abstract void onImagePickError(Exception e, EasyImage.ImageSource source);

	public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source);

	public abstract void onCancelled(EasyImage.ImageSource source);

}
