/*
 * Shows image frames from a native rendering library inside an OpenGL ES 2.0 surface and lets the
 * user pan and zoom the view by touch. Frame setters (DrawYUV, DrawBitmap) store a buffer under
 * the view's monitor and raise a dirty flag. The renderer's onDrawFrame takes the same monitor,
 * uploads the buffer once and then calls lgEyeUpTexture on every frame. Rendering happens only on
 * request, so each state change ends with lgRequestRander. A one-finger drag moves the view
 * directly, a release with enough speed hands the velocity to the Decelerate thread to ease it to
 * rest, a double tap starts an animated zoom, and a two-finger pinch goes through a
 * ScaleGestureDetector.
 */
package com.zenvevan.lgwifilib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import java.nio.IntBuffer;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class lgEyeView extends GLSurfaceView {
	/**
	 * Model ids passed to lgEyeInit and lgEyeSetModle; LGEYE_MODLE_EYE is the only one the Java
	 * code tests, in the double-tap zoom animation, which turns H and V only for that model.
	 */
	public static final int LGEYE_MODLE_NIL  = -1;
	public static final int LGEYE_MODLE_RECT   = 0;
	public static final int LGEYE_MODLE_EYE    = 1;
	public static final int LGEYE_MODLE_WALL   = 2;
	public static final int LGEYE_MODLE_CYLINDER = 3;
	public static final int LGEYE_MODLE_180S   = 4;
	public static final int LGEYE_MODLE_180D   = 5;
	public static final int LGEYE_MODLE_360    = 6;
	public static final int LGEYE_MODLE_WALLTILE = 7;
	public static final int LGEYE_MODLE_MAX    = 8;

	/**
	 * Selects which buffer onDrawFrame and FittingCircle read; finalize sets LGEYE_DRAW_ANGLE, and
	 * then neither branch uploads anything.
	 */
	private static final int LGEYE_DRAW_ANGLE  = 0;
	private static final int LGEYE_DRAW_YUV     = 1;
	private static final int LGEYE_DRAW_BITMAP  = 2;	


	/**
	 * Bit flags combined in EnableGesture and each tested with a mask, e.g. H|Z = 5 allows
	 * horizontal drags and zoom while vertical movement is zeroed.
	 */
	public static final int LGEYE_ENGESTURE_NULL  = 0;
	public static final int LGEYE_ENGESTURE_H     = 1;
	public static final int LGEYE_ENGESTURE_V     = 2;
	public static final int LGEYE_ENGESTURE_Z     = 4;
	public static final int LGEYE_ENGESTURE_All   = 7;	
	public boolean EnableTouches   = true;
	public int EnableGesture      = LGEYE_ENGESTURE_All;

	/**
	 * Native handle passed to nearly every native call; it is 0 until onSurfaceCreated runs
	 * lgEyeInit on the GL thread, and finalize resets it to 0.
	 */
	private long EyeHandle = 0;
	/**
	 * onSurfaceCreated passes EyeModle to lgEyeInit and reapplies DFAspectFit, so values chosen
	 * before the surface exists are used when the native side is created.
	 */
	private int EyeModle  = 0;
	private boolean DFAspectFit = false;
	/**
	 * Dirty flag set by the Draw methods and cleared by onDrawFrame, both under the view's
	 * monitor; if several frames arrive between draws only the latest buffer reference is
	 * uploaded.
	 */
	private boolean bUpDataDraw   = false;
	private int DrawType      = LGEYE_DRAW_YUV;
	private lgSize ImgSize    = new lgSize();
	/**
	 * DrawYUV stores the caller's array itself, while DrawBitmap fills a new array; FittingCircle
	 * clones whichever is current before handing it to native code.
	 */
	private byte mYUVBuf[]    = null;
	private int  mBGRABuf[]    = null;
	private Decelerate mTthread = null;

	/**
	 * MovePt holds the release velocity in px/s with y negated so upward is positive, and MoveVtPt
	 * holds the next velocity that Decelerate computes; a sign change between them ends the fling
	 * on that axis.
	 */
	private lgPoint MoveVtPt  = new lgPoint();
	private lgPoint MovePt    = new lgPoint();
	private VelocityTracker mTracker = VelocityTracker.obtain();	
	/**
	 * isPointer becomes 1 on a second pointer down; OldpointerCount is latched to 2 once a pinch
	 * is seen and is reset only by the next ACTION_DOWN, so the single-finger MOVE and UP branches
	 * stay skipped for the rest of that touch.
	 */
	private int isPointer     = 0;
	private int OldpointerCount = 0;
	/**
	 * mMoveCount counts MOVE events of the current press; a release after 10 or fewer counts as a
	 * tap, and mClickCount counts taps whose downs are less than 300 ms apart.
	 */
	private int mMoveCount    = 0;
	private int mClickCount   = 0;
	private long ClickOldTime = 0;

	private lgPoint oldPoint  = new lgPoint();
	private lgPoint newPoint  = new lgPoint();
	private lgPoint dPoint    = new lgPoint();

	/**
	 * Captured by lgOnDoubleClick and read by Decelerate to interpolate H and V while the zoom
	 * animation runs.
	 */
	private lgPoint StartHVAngle = new lgPoint();
	private float StartZDepth = 1.0f;
	private lgPoint EndHVAngle   = new lgPoint();

	String SnapshotPath = null;
	private ScaleGestureDetector scaleGestureDetector; 

	static { System.loadLibrary("lgEye"); }

	public lgEyeView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configInfo = am.getDeviceConfigurationInfo(); 

		// 0x20000 is how reqGlEsVersion encodes ES 2.0; on lower versions the constructor returns
		// before the renderer, detector and Decelerate thread are created.
		if (configInfo.reqGlEsVersion >= 0x20000) {
			this.setEGLContextClientVersion(2); 
			Log.w("lgEyeView"," setEGLContextClientVersion(2)"); 
		} else { 
			return ;
		} 

		setRenderer(new EyeSceneRenderer());
		// GLSurfaceView accepts setRenderMode only after setRenderer, so these two calls must stay
		// in this order.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureDetector());
		// The thread polls every 20 ms until finalize clears its flag.
		mTthread = new Decelerate(); 
		mTthread.start();
	}

	private void lgRequestRander()
	{
		// In continuous mode frames are drawn anyway, so a request is made only in
		// RENDERMODE_WHEN_DIRTY.
		if(getRenderMode() == RENDERMODE_WHEN_DIRTY) {
			requestRender();
		}
	}

	private void cancelTracker() 
	{
		if (mTracker != null) {
			mTracker.recycle();
			mTracker = null;
		}
	}

	public boolean onTouchEvent(MotionEvent event) 
	{
		// Always returns true, so the view keeps receiving the whole gesture even when touches are
		// disabled and the event is ignored.
		if(EnableTouches) {
			int pointerCount = event.getPointerCount();
			newPoint.set(event.getX(),event.getY());
			mTracker.addMovement(event);

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new press stops any fling or zoom animation still running.
					mTthread.lgEyeGesture = Decelerate.LGEYE_GESTURE_NULL;
					oldPoint.set(newPoint.x,newPoint.y);
					isPointer = 0;//首先设置为单指
					OldpointerCount = 0;
					mMoveCount = 0;
					{
						Date date = new Date();
						long ClickNewTime = date.getTime();
						// Two downs less than 300 ms apart keep the tap count, e.g. downs at t=0
						// and t=250 with little movement make the second UP reach 2 and fire a
						// double click.
						if(ClickNewTime - ClickOldTime >= 300) {
							mClickCount = 0;
						}
						ClickOldTime  = ClickNewTime;
					}
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN: //多点
					isPointer = 1;
					break;
				case MotionEvent.ACTION_UP:
					if( OldpointerCount == 0) {
						boolean isDoubleClick = false;
						if(mMoveCount <= 10) {
							mClickCount++;
							if(mClickCount >= 2) {
								mClickCount = 0;
								isDoubleClick = true;
								lgOnDoubleClick();
							}
						}
						if(!isDoubleClick) {
							//滑动结束，速度计算
							mTracker.computeCurrentVelocity(1000, 8000);
							float xVelocity = mTracker.getXVelocity();
							float yVelocity = mTracker.getYVelocity();
							MovePt.set(xVelocity,-1.0f*yVelocity);
							mTthread.lgEyeGesture = (Math.abs(MovePt.x) > 150.0f || Math.abs(MovePt.y) > 150.0f)?Decelerate.LGEYE_GESTURE_SLIDE:Decelerate.LGEYE_GESTURE_NULL;
							if( mTthread.lgEyeGesture == Decelerate.LGEYE_GESTURE_SLIDE) {//合理的
								// Seeding MoveVtPt equal to MovePt makes the first sign check in
								// Decelerate pass.
								MoveVtPt.set(MovePt.x,MovePt.y); //重置线程计算值
							}
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if( OldpointerCount == 0) {
						mMoveCount++;
						// The delta is scaled by 0.25 and y is inverted, e.g. a finger moving 40
						// px right and 20 px up gives (10, 5); lgEyeSetHVZ is called with
						// per-event deltas, not absolute positions.
						dPoint.set((newPoint.x - oldPoint.x)*0.25f,(oldPoint.y - newPoint.y)*0.25f);
						if((EnableGesture & LGEYE_ENGESTURE_H) != LGEYE_ENGESTURE_H) {dPoint.x = 0;}
						if((EnableGesture & LGEYE_ENGESTURE_V) != LGEYE_ENGESTURE_V) {dPoint.y = 0;}

						//跟随手指同步移动
						lgEyeSetHVZ(EyeHandle,dPoint.x,dPoint.y,0);
						// Advancing oldPoint makes the next MOVE measure only its own step.
						oldPoint.set(newPoint.x,newPoint.y);
						lgRequestRander();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
					isPointer = 0;
					break;
			}
			// Runs after the switch for every event; the scale detector sees events only while two
			// pointers are down and zoom is enabled.
			if(isPointer == 1 && pointerCount == 2) {//多点
				OldpointerCount = 2;
				//多点操作时停止滑动
				mTthread.lgEyeGesture = Decelerate.LGEYE_GESTURE_NULL;
				if((EnableGesture & LGEYE_ENGESTURE_Z) == LGEYE_ENGESTURE_Z) {
					scaleGestureDetector.onTouchEvent(event);
				}
			}
		}
		return true;
	}

	private void lgOnDoubleClick()//双击
	{
		// Zooms in if the current Z lies in the lower half of [min, max], e.g. with min 1 and max
		// 3, Z=1.5 gives |0.5| < 1 and enlarges toward H-90 and V -57.5, while Z=2.5 narrows
		// toward H+90 and V 0.
		if((EnableGesture & LGEYE_ENGESTURE_Z) == LGEYE_ENGESTURE_Z) {
			StartHVAngle.set(lgEyeGetH(EyeHandle),lgEyeGetV(EyeHandle));
			StartZDepth = lgEyeGetZ(EyeHandle);

			if(Math.abs(lgEyeGetZ(EyeHandle) - lgEyeGetMinZ()) < ((lgEyeGetMaxZ() - lgEyeGetMinZ())/2.0f)) {
				//进入
				mTthread.lgEyeGesture = mTthread.LGEYE_GESTURE_ENLARGE;
				EndHVAngle.x = StartHVAngle.x -90.0f;
				EndHVAngle.y = -57.5f;
			} else {
				//出来
				mTthread.lgEyeGesture = mTthread.LGEYE_GESTURE_NARROW;
				EndHVAngle.x = StartHVAngle.x + 90.0f;
				EndHVAngle.y = 0.0f;
			}
		}
	}

	/**
	 * Runs finalize under the view's monitor.
	 */
	public synchronized void Free() { finalize();	}
	protected void finalize() {
		try {
			// Zeroing EyeHandle makes later calls skip this block; the thread, touches and draws
			// are stopped before the handle is freed.
			if(EyeHandle != 0) { 
				mTthread.lgEyeGesture  = Decelerate.LGEYE_GESTURE_NULL;
				mTthread.flag = false;
				EnableTouches = false;
				bUpDataDraw   = false;
				DrawType      = LGEYE_DRAW_ANGLE;	
				lgEyeFree(EyeHandle);			
				EyeHandle     = 0;
			}
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public void FittingCircle()
	{
		// Under the monitor the current buffer is cloned, so native circle fitting works on a
		// fixed copy with a fixed threshold per draw type; with no buffer, or a null result, it
		// returns without changing the circle or rendering.
		synchronized(this) {
			lgCylinder Cylinder = null;
			if(DrawType == LGEYE_DRAW_YUV) {
				if(mYUVBuf != null) {
					byte mYUV[] = mYUVBuf.clone();
					Cylinder = lgEyeFittingCircleYUV(EyeHandle,mYUV,ImgSize.w,ImgSize.h,0.047058824f);
				}
			} else if(DrawType == LGEYE_DRAW_BITMAP) {
				if(mBGRABuf != null) {
					int mBGRA[] = mBGRABuf.clone();
					Cylinder = lgEyeFittingCircleRGB(EyeHandle,mBGRA,ImgSize.w,ImgSize.h,0.19607843f,1);
				}
			}
			if(Cylinder == null) {
				return ;
			}
			lgEyeSetCircle(EyeHandle,Cylinder.x,Cylinder.y,Cylinder.r);
		}
		lgRequestRander();
	}
	/**
	 * Unlike FittingCircle, this wrapper and FittingCircleRGB take the caller's data and threshold
	 * and leave the view's circle unchanged.
	 */
	public lgCylinder FittingCircleYUV(byte mYUV[],int w,int h,float tHp)
	{
		return lgEyeFittingCircleYUV(EyeHandle,mYUV,w,h,tHp);
	}

	public lgCylinder FittingCircleRGB(int mRGB[],int w,int h,float tHp,int Type)
	{
		return lgEyeFittingCircleRGB(EyeHandle,mRGB,w,h,tHp,Type);
	}

	public void setEyeCheck(float x,float y,float r)
	{
		lgEyeSetCircle(EyeHandle,x,y,r);
		lgRequestRander();
	}

	public boolean getEyeAspectFit()
	{
		// Refreshes the cached flag from the native side.
		DFAspectFit = lgEyeGetAspectFit(EyeHandle);
		return DFAspectFit;
	}

	public void setEyeAspectFit(boolean Enable)
	{
		lgEyeSetAspectFit(EyeHandle,Enable);
		// Caching the flag lets onSurfaceCreated reapply it to a newly created handle.
		DFAspectFit = Enable;
		lgRequestRander();
	}

	public void setEyeModelColor(float R,float G,float B,float A)
	{
		lgEyeSetModelColor(EyeHandle,R,G,B,A);
		lgRequestRander();
	}

	public void setEyeBgColor(float R,float G,float B,float A)
	{
		lgEyeSetBgColor(EyeHandle,R,G,B,A);
		lgRequestRander();
	}

	public int getEyeModle()
	{
		EyeModle = lgEyeGetModle(EyeHandle);
		return EyeModle;
	}

	/**
	 * Neither accessor requests a render, so a change appears on the next frame drawn for another
	 * reason.
	 */
	public lgVec3f getMoveAxes() {return lgEyeGetMoveAxes(EyeHandle);}
	public void setMoveAxes(float x,float y,float z)
	{
		lgEyeSetMoveAxes(EyeHandle,x,y,z);
	}

	public int setEyeModle(int modle)
	{
		int ret = 0;
		// The model is cached under the monitor and the native result code is returned to the
		// caller.
		synchronized(this) {
			EyeModle = modle;
			ret = lgEyeSetModle(EyeHandle,modle);
		}
		lgRequestRander();
		return ret;
	}

	public void DrawBitmap(Bitmap mBmp) 
	{
		if(mBmp != null) {
			synchronized(this) {
				// getPixels copies packed ARGB ints into a fresh array sized width*height, so
				// later changes to the Bitmap do not reach the frame.
				mBGRABuf = new int[mBmp.getWidth()*mBmp.getHeight()];
				mBmp.getPixels(mBGRABuf, 0, mBmp.getWidth(), 0, 0, mBmp.getWidth(), mBmp.getHeight());		
				ImgSize.set(mBmp.getWidth(),mBmp.getHeight());
				DrawType       = LGEYE_DRAW_BITMAP;
				bUpDataDraw    = true;
			}
			lgRequestRander();					
		}
	}

	public void DrawYUV(byte mBuf[],int w,int h,float roll) 
	{
		if(mBuf != null && w > 0 && h > 0) {
			synchronized(this) {
				mYUVBuf        = mBuf;
				ImgSize.set(w,h);
				DrawType       = LGEYE_DRAW_YUV;
				bUpDataDraw    = true;
				// This overload also sets H to the given roll value.
				lgEyeSetH(EyeHandle,roll);
			}
			lgRequestRander();		
		}
	}

	public void DrawYUV(byte mBuf[],int w,int h) 
	{
		if(mBuf != null && w > 0 && h > 0) {
			synchronized(this) {
				mYUVBuf        = mBuf;
				ImgSize.set(w,h);
				DrawType       = LGEYE_DRAW_YUV;
				bUpDataDraw    = true;
			}
			lgRequestRander();		
		}
	}

	public void DrawYUV(LogicWiFi.lgFrameInFo InFo,byte mBuf[]) 
	{
		if(InFo != null && InFo.Width > 0 && InFo.Height > 0 && mBuf != null) {
			synchronized(this) {
				mYUVBuf        = mBuf;
				ImgSize.set(InFo.Width,InFo.Height);
				DrawType       = LGEYE_DRAW_YUV;
				bUpDataDraw    = true;
				// Roll is divided by 10 before use, e.g. 125 becomes 12.5, and only when
				// GyroAccAvl is true.
				if(InFo.GyroAccAvl == true) {
					lgEyeSetH(EyeHandle,InFo.Roll/10.0f);
				}
			}
			lgRequestRander();		
		}
	}

	public void Snapshot(String path) 
	{
		// The path is kept for lgEyeCallbackSnapshot, which saves to it; a render is requested
		// after the native call.
		SnapshotPath = path;
		lgEyeSnapshot(EyeHandle);
		lgRequestRander();	
	}

	private void lgEyeCallbackSnapshot(int Buf[],int w,int h)
	{
		if(Buf != null && w > 0 && h > 0) {
			// The int array is copied raw into an ARGB_8888 bitmap of w by h, then saved through
			// LogicWiFi.SaveBitmap.
			Bitmap Img = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
			Img.copyPixelsFromBuffer(IntBuffer.wrap(Buf));
			LogicWiFi.SaveBitmap(Img,SnapshotPath);
		}
	}

	public float getRoll() { return lgEyeGetH(EyeHandle);}
	public float getZDepth() { return lgEyeGetZ(EyeHandle);}

	private class EyeSceneRenderer implements GLSurfaceView.Renderer {
		public void onDrawFrame(GL10 gl) {
			// Holding the view's monitor keeps the flag, type, buffer and size consistent with the
			// Draw methods.
			synchronized(lgEyeView.this) {
				if(bUpDataDraw) {
					bUpDataDraw = false;
					if(DrawType == LGEYE_DRAW_YUV) {
						lgEyeDrawYUV(EyeHandle,mYUVBuf,ImgSize.w,ImgSize.h);
					} else if(DrawType == LGEYE_DRAW_BITMAP) {
						lgEyeDrawBGRA(EyeHandle,mBGRABuf,ImgSize.w,ImgSize.h);
					}
				}

				lgEyeUpTexture(EyeHandle);
			}
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The viewport covers the whole surface from origin (0,0).
			lgEyeChanged(EyeHandle,0,0,width, height);
			lgRequestRander();		
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the GL thread, so the handle is created with a current GL context.
			EyeHandle = lgEyeInit(EyeModle);
			lgEyeSetAspectFit(EyeHandle,DFAspectFit);
		}
	}

	/**
	 * Result of native circle fitting; r defaults to 1 when nothing else is set.
	 */
	public class lgCylinder 
	{
		public float x;
		public float y;
		public float r;
		public lgCylinder() { x = 0; y = 0; r = 1.0f;}
	}

	public class lgVec3f 
	{
		public float x;
		public float y;
		public float z;
		public lgVec3f() { x = 0; y = 0; z = 0;}
	}

	public class lgSize 
	{
		public int w;
		public int h;
		public lgSize() { w = 0; h = 0; }
		public lgSize(int wvl,int hvl) { w = wvl; h = hvl; }
		public void set(int wvl,int hvl) { w = wvl; h = hvl; }
	}

	public class lgPoint 
	{
		public float x;
		public float y;
		public lgPoint() { x = 0.0f; y = 0.0f;}
		public lgPoint(float xvl,float yvl) { x = xvl; y = yvl; }
		public void set(float xvl,float yvl) { x = xvl; y = yvl; }
	}

	/**
	 * Background animator: every 20 ms it advances the active fling or double-tap zoom one step on
	 * the native view and requests a render while an animation is active.
	 */
	public class Decelerate extends Thread
	{
		private static final int LGEYE_GESTURE_NULL   = 0x00;
		private static final int LGEYE_GESTURE_SLIDE  = 0x01;
		private static final int LGEYE_GESTURE_ZOOM   = 0x02;
		private static final int LGEYE_GESTURE_SCLICK = 0x03;
		private static final int LGEYE_GESTURE_ENLARGE = 0x04;
		private static final int LGEYE_GESTURE_NARROW = 0x05;

		private static final int lgEyeAcceleration = 1500;
		private static final float lgEyeDsSclec = 0.05f;
		public int lgEyeGesture = LGEYE_GESTURE_NULL;	
		public volatile boolean flag = true;
		private Long dOldTimeMs = 0L;

		public void run() 
		{
			while (flag) {
				//计算两次循环之间的时间间隔
				Date date    = new Date();
				Long dNewTimeMs = date.getTime();
				// On the first pass the interval is forced to 1 ms to avoid division by zero;
				// dTimeMs is the reciprocal of elapsed ms, e.g. a 20 ms loop gives 0.05.
				if(dOldTimeMs == 0) { dOldTimeMs = dNewTimeMs - 1; }
				float dTimeMs = 1.0f/(dNewTimeMs - dOldTimeMs);
				dOldTimeMs  = dNewTimeMs;

				boolean xIsDeing = false;
				boolean yIsDeing = false;
				switch(lgEyeGesture) {
					case LGEYE_GESTURE_SLIDE:
						if((EnableGesture & LGEYE_ENGESTURE_H) == LGEYE_ENGESTURE_H) {
							xIsDeing = isDecelerationing(0,dTimeMs);
						}
						if((EnableGesture & LGEYE_ENGESTURE_V) == LGEYE_ENGESTURE_V) {
							yIsDeing = isDecelerationing(1,dTimeMs);
						}
						// A slide ends when neither axis is still decelerating; a disabled axis
						// counts as stopped.
						if((xIsDeing | yIsDeing) == false) {
							lgEyeGesture = LGEYE_GESTURE_NULL;
						}
						break;
					case LGEYE_GESTURE_ENLARGE:
						// Z grows 0.1 per tick until it reaches max; in the EYE model H and V
						// follow the depth fraction, e.g. start Z 1, max 3 and Z 2 give a fraction
						// of 0.5 and H = start H - 45.
						lgEyeSetHVZ(EyeHandle,0,0,0.1f);
						if(lgEyeGetZ(EyeHandle) >= lgEyeGetMaxZ()) { lgEyeGesture = LGEYE_GESTURE_NULL;}
						if(lgEyeGetModle(EyeHandle)==LGEYE_MODLE_EYE) {
							float zd = lgEyeGetZ(EyeHandle);
							float hd = ((zd - StartZDepth)/(lgEyeGetMaxZ() - StartZDepth))*(EndHVAngle.x - StartHVAngle.x) + StartHVAngle.x;
							float vd = ((zd - StartZDepth)/(lgEyeGetMaxZ() - StartZDepth))*(EndHVAngle.y - StartHVAngle.y) + StartHVAngle.y;
							lgEyeSetH(EyeHandle,hd);lgEyeSetV(EyeHandle,vd);
						}
						break;
					case LGEYE_GESTURE_NARROW:
						// Mirrors ENLARGE toward min Z; the stop check comes after the angle
						// update here.
						lgEyeSetHVZ(EyeHandle,0,0,-0.1f);
						if(lgEyeGetModle(EyeHandle)==LGEYE_MODLE_EYE) {
							float zd = lgEyeGetZ(EyeHandle);
							float hd =((zd - StartZDepth)/(lgEyeGetMinZ() - StartZDepth))*(EndHVAngle.x - StartHVAngle.x) + StartHVAngle.x;
							float vd =((zd - StartZDepth)/(lgEyeGetMinZ() - StartZDepth))*(EndHVAngle.y - StartHVAngle.y) + StartHVAngle.y;
							lgEyeSetH(EyeHandle,hd);
							lgEyeSetV(EyeHandle,vd);
						}
						if(lgEyeGetZ(EyeHandle) <= lgEyeGetMinZ()) {lgEyeGesture = LGEYE_GESTURE_NULL;}												
						break;						
					default:
						lgEyeGesture = LGEYE_GESTURE_NULL;
						break;
				}
					
				if(lgEyeGesture != LGEYE_GESTURE_NULL) {
					lgRequestRander();
				}
				try { Thread.sleep(20); } catch (Exception e) { e.printStackTrace(); }
			} 
		}

		/**
		 * Zero counts as the same sign only as zero, so reaching exactly 0 on one side ends the
		 * axis.
		 */
		private boolean IsSameSign(float n1,float n2)
		{
			if(n1 > 0 && n2 > 0) {
				return true;
			} else if(n1 < 0 && n2 < 0) {
				return true;
			} else if(n1 == 0 && n2 == 0) {
				return true;
			}
			return false;
		}

		private float GetDisplacement(int type,float dt)
		{
			float ds = 0.0f;
			// Acceleration 1500 is made to oppose the velocity: v' = v + a*dt and ds = (v'^2 -
			// v^2)/(2a); e.g. v=1000, a=-1500, dt=0.05 gives v'=925 and ds=48.125, and
			// isDecelerationing applies ds*0.05 = 2.40625.
			float xAcceleartion = lgEyeAcceleration;
			if(type == 0) {
				if(MovePt.x > 0) { xAcceleartion = (float)(xAcceleartion *-1.0); }
				MoveVtPt.x = MovePt.x + xAcceleartion*dt;
				ds  = (float)((Math.pow(MoveVtPt.x,2)-Math.pow(MovePt.x,2))/(2*xAcceleartion));
			} else {
				if(MovePt.y > 0) { xAcceleartion = (float)(xAcceleartion *-1.0); }
				MoveVtPt.y = MovePt.y + xAcceleartion*dt;
				ds  = (float)((Math.pow(MoveVtPt.y,2)-Math.pow(MovePt.y,2))/(2*xAcceleartion));
			} 
			return ds;
		}

		private boolean isDecelerationing(int type,float dt)
		{
			boolean isSameSign = false;
			if(type == 0) {
				// After the sign check, the previous step's result becomes the current velocity;
				// once it crosses zero the check fails and this axis stops moving.
				isSameSign = IsSameSign(MoveVtPt.x,MovePt.x);
				if(isSameSign == true) {
					MovePt.x = MoveVtPt.x;
					float xds = GetDisplacement(type,dt);
					lgEyeSetHVZ(EyeHandle,xds*lgEyeDsSclec,0.0f,0.0f);
				}
			} else {
				isSameSign = IsSameSign(MoveVtPt.y,MovePt.y);
				if(isSameSign == true) {
					MovePt.y = MoveVtPt.y;
					float xds = GetDisplacement(type,dt);
					lgEyeSetHVZ(EyeHandle,0.0f,xds*lgEyeDsSclec,0.0f);
				}
			}
			return isSameSign;
		}
	}

	/**
	 * Returning false from onScale makes the detector keep measuring from the last accepted event,
	 * here the gesture start, so NewScale - OldScale is the change since the previous callback,
	 * e.g. 1.1 then 1.25 give dz 0.1 then 0.15.
	 */
	class MyScaleGestureDetector  implements ScaleGestureDetector.OnScaleGestureListener { 

		float OldScale = 1.0f; 
		float NewScale = 1.0f; 
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			OldScale = 1.0f;
			return true; 
		}

		public boolean onScale(ScaleGestureDetector detector) { 
			NewScale = detector.getScaleFactor(); 
			float dz = NewScale - OldScale;
			// Shrinking is amplified four times, e.g. a factor of 0.9 from 1.0 gives dz -0.4.
			if(NewScale < 1) { dz *= 4.0; }
			OldScale = NewScale;
			lgEyeSetHVZ(EyeHandle,0.0f,0.0f,dz); 
			lgRequestRander();		
			return false ; 
		} 

		public void onScaleEnd(ScaleGestureDetector detector) { } 
	} 

	/**
	 * All natives take the handle except lgEyeGetMinZ and lgEyeGetMaxZ.
	 */
	private native long lgEyeInit(int type);
	private native void lgEyeFree(long handle);
	private native int lgEyeChanged(long handle,int x, int y, int width, int height);
	private native int lgEyeDrawBGRA(long handle,int BGRA[], int width, int height);
	private native int lgEyeDrawYUV(long handle,byte YUV[], int width, int height);
	private native int  lgEyeSetModle(long handle,int modle);
	private native int  lgEyeGetModle(long handle);//模型
	private native boolean lgEyeGetAspectFit(long handle);
	private native void lgEyeSetAspectFit(long handle,boolean Enable);
	private native void lgEyeSetBgColor(long handle,float R,float G,float B,float A);//背景颜色
	private native void lgEyeSetModelColor(long handle,float R,float G,float B,float A);//模型颜色

	private native float lgEyeSetH(long handle,float h);//水平
	private native float lgEyeSetV(long handle,float h);//垂直
	private native float lgEyeSetZ(long handle,float z);//Z深度
	private native int   lgEyeSetHVZ(long handle,float h,float v,float z);//水平+垂直+Z
	private native float lgEyeGetH(long handle);      //水平
	private native float lgEyeGetV(long handle);//垂直
	private native float lgEyeGetZ(long handle);      //z深度
	private native float lgEyeGetMinZ();      //z深度
	private native float lgEyeGetMaxZ();      //z深度
	private native lgVec3f lgEyeGetMoveAxes(long handle);//获取
	private native void lgEyeSetMoveAxes(long handle,float x,float y,float z);//设置
	private native void lgEyeSetCircle(long handle,float x,float y,float r);
	//截图
	private native void lgEyeSnapshot(long handle);
	private native void lgEyeUpTexture(long handle); 

	//图像处理
	private native lgCylinder lgEyeFittingCircleYUV(long handle,byte[] data, int width, int height,float tHp);
	private native lgCylinder lgEyeFittingCircleRGB(long handle,int[] data, int width, int height,float tHp,int Type);
};
