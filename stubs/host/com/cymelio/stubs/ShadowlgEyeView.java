/*
 * Stand-in for lgEyeView's renderer (liblgEye.so, the maker's native library, which can't be had):
 * a Robolectric shadow keeping the state that lgEyeView sets and reads back, answering snapshots
 * with the last image drawn and fitting the circle of an image. It draws nothing.
 */
package com.cymelio.stubs;

import android.graphics.Bitmap;

import com.zenvevan.lgwifilib.lgEyeView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.IntBuffer;

@Implements(value = lgEyeView.class, isInAndroidSdk = false)
public class ShadowlgEyeView extends ShadowGLSurfaceView {
	static final float MIN_Z = 1.0f;
	static final float MAX_Z = 3.0f;

	@RealObject private lgEyeView real;
	private int modle;
	private boolean aspectFit;
	private float h, v, z = MIN_Z;
	public final float[] moveAxes = new float[3];
	public final float[] circle = {0, 0, 1};
	public final float[] bgColor = new float[4];
	public final float[] modelColor = new float[4];

	@Implementation
	protected synchronized int lgEyeSetModle(long handle, int modle) {
		this.modle = modle;
		return 0;
	}

	@Implementation
	protected synchronized int lgEyeGetModle(long handle) {
		return modle;
	}

	@Implementation
	protected synchronized boolean lgEyeGetAspectFit(long handle) {
		return aspectFit;
	}

	@Implementation
	protected synchronized void lgEyeSetAspectFit(long handle, boolean enable) {
		aspectFit = enable;
	}

	@Implementation
	protected synchronized void lgEyeSetBgColor(long handle, float r, float g, float b, float a) {
		set(bgColor, r, g, b, a);
	}

	@Implementation
	protected synchronized void lgEyeSetModelColor(long handle, float r, float g, float b, float a) {
		set(modelColor, r, g, b, a);
	}

	@Implementation
	protected synchronized float lgEyeSetH(long handle, float h) {
		return this.h = h;
	}

	@Implementation
	protected synchronized float lgEyeSetV(long handle, float v) {
		return this.v = v;
	}

	@Implementation
	protected synchronized int lgEyeSetHVZ(long handle, float dh, float dv, float dz) {
		h += dh;
		v += dv;
		z = Math.max(MIN_Z, Math.min(MAX_Z, z + dz));
		return 0;
	}

	@Implementation
	protected synchronized float lgEyeGetH(long handle) {
		return h;
	}

	@Implementation
	protected synchronized float lgEyeGetV(long handle) {
		return v;
	}

	@Implementation
	protected synchronized float lgEyeGetZ(long handle) {
		return z;
	}

	@Implementation
	protected float lgEyeGetMinZ() {
		return MIN_Z;
	}

	@Implementation
	protected float lgEyeGetMaxZ() {
		return MAX_Z;
	}

	@Implementation
	protected synchronized lgEyeView.lgVec3f lgEyeGetMoveAxes(long handle) {
		lgEyeView.lgVec3f axes = real.new lgVec3f();
		axes.x = moveAxes[0];
		axes.y = moveAxes[1];
		axes.z = moveAxes[2];
		return axes;
	}

	@Implementation
	protected synchronized void lgEyeSetMoveAxes(long handle, float x, float y, float z) {
		set(moveAxes, x, y, z);
	}

	@Implementation
	protected synchronized void lgEyeSetCircle(long handle, float x, float y, float r) {
		set(circle, x, y, r);
	}

	/** Answers with the last image drawn, as the pixels of a bitmap in memory (a read of the frame buffer). */
	@Implementation
	protected void lgEyeSnapshot(long handle) {
		int[] argb;
		lgEyeView.lgSize size = ReflectionHelpers.getField(real, "ImgSize");
		synchronized (real) {
			byte[] yuv = ReflectionHelpers.getField(real, "mYUVBuf");
			int[] bgra = ReflectionHelpers.getField(real, "mBGRABuf");
			int drawType = ReflectionHelpers.getField(real, "DrawType");
			argb = drawType == 1 ? (yuv == null ? null : ShadowLogicWiFi.yuv420ToArgb(yuv, size.w, size.h)) : bgra;
		}
		if (argb == null) return;
		IntBuffer pixels = IntBuffer.allocate(size.w * size.h);
		Bitmap.createBitmap(argb, size.w, size.h, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(pixels);
		ReflectionHelpers.callInstanceMethod(real, "lgEyeCallbackSnapshot", ClassParameter.from(int[].class, pixels.array()),
				ClassParameter.from(int.class, size.w), ClassParameter.from(int.class, size.h));
	}

	@Implementation
	protected lgEyeView.lgCylinder lgEyeFittingCircleYUV(long handle, byte[] data, int width, int height, float tHp) {
		int[] luma = new int[width * height];
		for (int i = 0; i < luma.length; i++) {
			luma[i] = data[i] & 0xFF;
		}
		return boundingCircle(luma, width, height, tHp * 255);
	}

	@Implementation
	protected lgEyeView.lgCylinder lgEyeFittingCircleRGB(long handle, int[] data, int width, int height, float tHp, int type) {
		int[] luma = new int[width * height];
		for (int i = 0; i < luma.length; i++) {
			int c = data[i];
			luma[i] = ((c >> 16 & 0xFF) + (c >> 8 & 0xFF) + (c & 0xFF)) / 3;
		}
		return boundingCircle(luma, width, height, tHp * 255);
	}

	/** The circle around the pixels brighter than the threshold, centred on their bounds; null when there are none. */
	private lgEyeView.lgCylinder boundingCircle(int[] luma, int width, int height, float threshold) {
		int minX = width, minY = height, maxX = -1, maxY = -1;
		for (int i = 0; i < luma.length; i++) {
			if (luma[i] > threshold) {
				minX = Math.min(minX, i % width);
				maxX = Math.max(maxX, i % width);
				minY = Math.min(minY, i / width);
				maxY = Math.max(maxY, i / width);
			}
		}
		if (maxX < 0) return null;
		float cx = (minX + maxX) / 2f, cy = (minY + maxY) / 2f, r = 0;
		for (int i = 0; i < luma.length; i++) {
			if (luma[i] > threshold) {
				r = (float) Math.max(r, Math.hypot(i % width - cx, i / width - cy));
			}
		}
		lgEyeView.lgCylinder cylinder = real.new lgCylinder();
		cylinder.x = cx;
		cylinder.y = cy;
		cylinder.r = r;
		return cylinder;
	}

	private static void set(float[] target, float... values) {
		System.arraycopy(values, 0, target, 0, values.length);
	}
}
