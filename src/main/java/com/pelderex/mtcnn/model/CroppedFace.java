/*
 * A face rectangle paired with a bitmap; when built by cropAroundFace the coordinates are relative
 * to that cropped bitmap, not to the original image.
 */
package com.pelderex.mtcnn.model;

import android.graphics.Bitmap;

public class CroppedFace extends FaceRect {

	Bitmap image;

	public CroppedFace(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public CroppedFace(int left, int top, int right, int bottom, Bitmap image) {
		super(left, top, right, bottom);
		this.image = image;
	}

}
