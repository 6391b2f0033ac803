/*
 * Mutable integer box given by its left, top, right and bottom edges, used for detected faces and
 * as the base of CroppedFace. Nothing here checks that left is at most right or top at most
 * bottom.
 */
package com.pelderex.mtcnn.model;

public class FaceRect {
	
	private int left;
	private int top;
	private int right;
	private int bottom;
	int[] points;

	public FaceRect(int left, int top, int right, int bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setTop(int top) {
		this.top = top;
	}

}
