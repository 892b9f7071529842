/*
 * Lets the user pick an avatar photo from the camera, the gallery or a chooser and previews it in
 * a circular image view. Each button hands off to EasyImage, which starts the picking activity.
 * The answer comes back through onActivityResult, where EasyImage passes the picked file to a
 * callback that loads it with Picasso. Errors and cancellations do nothing, so the current image
 * stays in place.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.OnClick;

import com.valroria.dlinsurance.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import pack.hx.camera_gallery.DefCallback;
import pack.hx.camera_gallery.EasyImage;
import pack.hx.own.StandActivity;
import pack.hx.widgets.circleview.CircleImageView;

public class AvaActivity extends StandActivity {

	private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;

	@Bind(R.id.ava)
	CircleImageView ava;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStandValues(R.layout.activity_avatar, R.string.title_activity_gallery_choose).goStand(false);
	}

	@OnClick(R.id.camera_button)
	protected void onTakePhotoClicked() {
		EasyImage.openCamera(AvaActivity.this);
	}

	@OnClick(R.id.gallery_button)
	protected void onPickFromGalleryClicked() {
		EasyImage.openGalleryPicker(AvaActivity.this);
	}

	@OnClick(R.id.chooser_button)
	protected void onChooserClicked() {
		EasyImage.openChooser(AvaActivity.this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EasyImage.handleActivityResult(requestCode, resultCode, data, AvaActivity.this, new DefCallback() {
			@Override
			public void onImagePickError(Exception e, EasyImage.ImageSource source) {
			}

			@Override
			public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
				//Handle the image
				onPhotoReturned(imageFile);
			}

			@Override
			public void onCancelled(EasyImage.ImageSource source) {
			}
		});
	}

	private void onPhotoReturned(File photoFile) {
		// fit with centerCrop resizes the photo to the view's measured size and crops whatever
		// overflows, so the circle is filled without stretching.
		Picasso.with(this)
			.load(photoFile)
			.fit()
			.centerCrop()
			.into(ava);
	}
}
