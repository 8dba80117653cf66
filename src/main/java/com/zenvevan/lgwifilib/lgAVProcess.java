/*
 * A GLSurfaceView that lets a native library draw processed video with OpenGL ES 2.0. The GL
 * thread creates the native handle in onSurfaceCreated, passes surface sizes to it, and uploads a
 * texture on each draw. AVProcessInit and AVProcessFree act on that same handle, and they share
 * the view's monitor with onDrawFrame, so a texture upload never overlaps setup or release. With a
 * renderer set, drawing happens on demand through lgAVCallbackDrawFrame. State, RGBA and YUV
 * results are posted to a main-looper Handler for the lgAVProcessInterface listener, while decoded
 * YUV goes to the listener directly on the calling thread.
 */
package com.zenvevan.lgwifilib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class lgAVProcess extends GLSurfaceView{
	static{
		// Unlike the other wrappers, this load is not wrapped in a try block, so an
		// UnsatisfiedLinkError propagates out of class initialization.
		System.loadLibrary("lgAVProcess");	
	}
	
	
	public lgAVProcess(Context context){
		super(context);
		lgAVPInit(context);
	}
	
	public lgAVProcess(Context context, AttributeSet attrs){
		super(context,attrs);
		lgAVPInit(context);
	}
	
	/**
	 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0; on
	 * devices below that, no renderer is installed.
	 */
	private void lgAVPInit(Context context){
		ActivityManager  mActivityManager= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configInfo = mActivityManager.getDeviceConfigurationInfo();
		if(configInfo.reqGlEsVersion >= 0x20000){
			 setEGLContextClientVersion(2);
			 setRenderer(new AVpSceneRenderer());
			 setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);	 
		}
	}
	
	/**
	 * Requests a frame only in WHEN_DIRTY mode, the mode lgAVPInit sets; in continuous mode a
	 * request would add nothing.
	 */
	private void lgRequestRander(){
		if(getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY){
			requestRender();
		}
	}
	
	public interface lgAVProcessInterface{
		void CallbacklgAVProcessState(lgAVProcessInFo lgIChangedFo);
		void CallbacklgAVProcessaDecodeYuv(byte[] YuvBuf,int w,int h,float rollVal);
		void CallbacklgAVProcessaPRgba(int[] RgbaBuf,int w,int h);
		void CallbacklgAVProcessaPYuv(byte[] YuvBuf,int w,int h);
	}
	
	public class lgAVProcessSize{
		public int Width = 0;
		public int Height = 0;
		public lgAVProcessSize(){
			
		}
		public lgAVProcessSize(int w,int h){
			Width = w;
			Height = h;
		}
	}
	public class lgAVProcessInFo
	{
		public int IputW;
		public int IputH;
		public int OputW;
		public int OputH;
		public int ViewW;
		public int ViewH;
		public int State;
		public long CurTimeMs; 
		public long DurTimeMs;
	}
	
	
	public lgAVProcessInterface Interface = null;	
	
	/**
	 * The value 0x05 equals lgAVPCBFL_DYUV | lgAVPCBFL_TYUV, since those constants below are
	 * single bits (1, 2, 4).
	 */
	public int CallbackFlag = 0x05;
	/**
	 * The value 0x01 matches lgAVPGYOFL_Roll; those constants count from 0 to 3 rather than
	 * forming bits.
	 */
	public int GyoXYZFlag = 0x01;
	public float RollZoom = (float)0.0;
	public int BgColor = 0xFF;
	
	/**
	 * These are Message.what codes. LgAVProcessITF_DecodeYuv has no case in lgHandler because
	 * decoded YUV bypasses the Handler.
	 */
	private static final int LgAVProcessITF_DecodeYuv = 0x02;
	private static final int LgAVProcessITF_State = 0x01;
	private static final int LgAVProcessITF_aPRgba = 0x03;
	private static final int LgAVProcessITF_aPYuv = 0x04;
	
	private static final int lgAVPCBFL_NULL  	= 0;
	private static final int lgAVPCBFL_DYUV 	= 1;
	private static final int lgAVPCBFL_TRGB 	= 2;
	private static final int lgAVPCBFL_TYUV 	= 4;
	
	private static final int lgAVPGYOFL_NULL	= 0;
	private static final int lgAVPGYOFL_Roll	= 1;
	private static final int lgAVPGYOFL_Pitch	= 2;
	private static final int lgAVPGYOFL_Yaw		= 3;
	
	private native int  lgAVProcessInit(long AVPHandle,String AVpath,String GyoPath) ;
	private native void lgAVProcessFree(long AVPHandle);
	private native int  lgAVProcessGetState(long AVPHandle);
	private native int  lgAVProcessChanged(long AVPHandle,int x,int y,int w,int h);
	private native long lgAVProcessGlInit();
	private native long lgAVProcessGlFree();
	private native void lgAVProcessUpTexture(long AVPHandle);
	private native void lgAVProcessSetZoom(long AVPHandle,float r,float picx,float picy);
	
	/**
	 * Holds 0 until onSurfaceCreated stores the result of lgAVProcessGlInit on the GL thread;
	 * AVProcessInit passes whatever value the field holds when it is called.
	 */
	private long AVProcessHandle = 0;
	
	 private Handler lgHandler =new Handler(Looper.getMainLooper()) {
 		@Override
 		public void handleMessage(Message nMsg){
 			super.handleMessage(nMsg);
 			switch(nMsg.what)
 			{
 				case LgAVProcessITF_aPRgba:
 					if(Interface != null){ 
 						Interface.CallbacklgAVProcessaPRgba((int[])nMsg.obj, nMsg.arg1, nMsg.arg2);
 					}
 					
 				break;
 				case LgAVProcessITF_aPYuv:
 					if(Interface != null){ 
 						Interface.CallbacklgAVProcessaPYuv((byte[])nMsg.obj, nMsg.arg1, nMsg.arg2);
 					}
 					
 				break;
 				case LgAVProcessITF_State:
 					if(Interface != null){ 
 						Interface.CallbacklgAVProcessState((lgAVProcessInFo)nMsg.obj);
 					}
 					
 				break;
 			}
 		}
 	};

 	
 	private void lgHandlerSendMessage(int What,int Arg1,int Arg2,Object Obj,byte[] YuvBuf)
 	{
 		Message tMsg =  new Message();
 		tMsg.what = What;
 		tMsg.arg1 = Arg1;
 		tMsg.arg2 = Arg2;
 		tMsg.obj = Obj;
 		if(YuvBuf != null && YuvBuf.length > 0 ){
 			Bundle tBundle = new Bundle();
 			tBundle.putByteArray("byte[]", YuvBuf);
 			tMsg.setData(tBundle);
 		}
 		lgHandler.sendMessage(tMsg);
 	}
	public int AVProcessInit(String AVpath,String GyoPath) 
	{
		// Takes the same monitor as onDrawFrame, so native setup cannot run during a texture
		// upload.
		synchronized(this){
			return  lgAVProcessInit(AVProcessHandle, AVpath, GyoPath);
		}
	}
	public void AVProcessFree() {
   		synchronized(this){
   			lgAVProcessFree(AVProcessHandle);
   		} 
	}

	public int AVProcessState() {
		return lgAVProcessGetState(AVProcessHandle);
	}
	
	/**
	 * lgAVProcessSize is a non-static inner class, so creating one needs an enclosing lgAVProcess,
	 * and this factory supplies it.
	 */
	private lgAVProcessSize lgAVCallbackSizeInit(int w,int h) {return new lgAVProcessSize(w,h);}
	

	private void lgAVCallbackState(lgAVProcessInFo AVPInFo)
	{		
		if(AVPInFo != null){
			lgHandlerSendMessage(LgAVProcessITF_State,0,0,AVPInFo, null);
		}
	}
	private void lgAVCallbackDrawFrame(){
		lgRequestRander();
	}
	/**
	 * Calls the listener on the thread that reports the frame, not through lgHandler, so the
	 * listener cannot assume it is on the main thread.
	 */
	private void lgAVCallbackDecodeYuv(byte[] YuvBuf,int w,int h,float rollVal){
		if(YuvBuf != null && Interface != null){ 
			Interface.CallbacklgAVProcessaDecodeYuv(YuvBuf, w, h, rollVal);
		}
	}
	
	private class AVpSceneRenderer implements GLSurfaceView.Renderer{

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			AVProcessHandle = lgAVProcessGlInit();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			lgAVProcessChanged(AVProcessHandle, 0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			   // Uses the same monitor as AVProcessInit and AVProcessFree.
			   synchronized(lgAVProcess.this){
					lgAVProcessUpTexture(AVProcessHandle);
				}
		}
		
	}


	private void lgAVCallbackRgba(int[] RgbaBuf,int w,int h){
		if(RgbaBuf != null){ 	
				lgHandlerSendMessage(LgAVProcessITF_aPRgba,w,h,RgbaBuf, null);	
		}  
	}
	private void lgAVCallbackYuv(byte[] YuvBuf,int w,int h){
		if(YuvBuf != null){ 	
				lgHandlerSendMessage(LgAVProcessITF_aPYuv,w,h,YuvBuf, null);	
		}  
	}


}
