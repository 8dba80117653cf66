/*
 * Wraps a native audio/video editing library as one instance per process: callers import a file,
 * drive playback and seeking, cut a time range into a new file, or merge several files, all
 * through native methods. Progress, state changes and frames go through the private lgCallbac*
 * forwarders, which wrap each event in a Message for a Handler on the main looper. That Handler
 * then calls the registered lgAVEditInterface, so listener methods run on the main thread. The
 * posting side and the delivering side share only the Interface reference.
 */
package com.zenvevan.lgwifilib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

@SuppressLint("HandlerLeak")
public class lgAVEdit {
	static{
		try {
			System.loadLibrary("lgAVEdit");
		} catch (UnsatisfiedLinkError e) {	
			Log.e("lgError", "Can not load lgAVEdit.so");
		}
	}
	/**
	 * This is a non-static inner class, so each instance belongs to an lgAVEdit; it reaches
	 * listeners as the Message object of an LgWiFi_ITF_AVMergeSate event.
	 */
	public class lgAVMergeStateInfo{
		public int State;
		public int Event;
		public int IdxCount;
		public int CurIdx;
		public int Percent;
	}
	public interface lgAVEditInterface{
		void lgAVEditStreamYUVCallback(byte[] FrameBuf,int w,int h);
		void lgAVEditStreamH264Callback(byte[] FrameBuf,int w,int h);
		void lgAVEditSatePlayCallbac(int State);
		void lgAVEditSateRecCallbac(int State);
		void lgAVMergeSateCallbac(lgAVMergeStateInfo MsInfo);
	}
	
	/**
	 * Built eagerly during class initialization, which also runs EditInit once per process.
	 */
	private static final lgAVEdit SingleClass = new lgAVEdit();
	
	public static lgAVEdit getInstance(){		
		return SingleClass;
	}
	
	/**
	 * Read on the main thread when a message is delivered; while it is null, events are dropped
	 * rather than kept.
	 */
	public  lgAVEditInterface Interface = null;
	
    public byte Volume = 100;
    
	/**
	 * These are Message.what codes; each case in AvpHandler matches one of them, and any other
	 * value is ignored.
	 */
	public final int LgWiFi_ITF_AVEditPlaySate = 0;
    public final int LgWiFi_ITF_AVEditRecSate = 1;
    public final int LgWiFi_ITF_AVEditYUVStream = 2;
    public final int LgWiFi_ITF_AVEditH264Stream = 3;
    public final int LgWiFi_ITF_AVMergeSate = 4;
    
    private lgAVEdit(){
    	 EditInit();
    }
    
    
    private native int EditInit();
    
    public native int EditImport(String PathName);
    
    public native int GetPlayState();   
    public native void SetPlayState(int State);    
    public native long GetPlayCurTimeMs();    
    public native long GetPlayDurTimeMs();    
    public native long GetRecCurTimeMs();    
    public native long GetRecDurTimeMs();
    public native void SeekTimeMs(long TimeMs);
    
    public native int GetWidth();
    public native int GetHeight();
    
    public native int EditCutInit(String InFileName,String OutFileName,long BegTimeMs,long EndtTimeMs,int HwState);   
    public native void EditCutFree();
    
    public native int MergeOutPut(String[] InFileNameAry,String OutFileName);    
    public native void MergeFree();
    
    public native void EditFree();
    
    /**
     * Bound to the main looper, so every listener call happens on the UI thread whichever thread
     * posted the message.
     */
    private Handler AvpHandler =new Handler(Looper.getMainLooper()) {
 		@Override
 		public void handleMessage(Message nMsg){
 			super.handleMessage(nMsg);
 			nMsg.getData();
 			switch(nMsg.what)
 			{
 				case LgWiFi_ITF_AVEditYUVStream:
 					if(Interface != null){ 
 						Interface.lgAVEditStreamYUVCallback((byte[]) nMsg.obj, nMsg.arg1, nMsg.arg2);	
 					}
 					
 					break;
 				case LgWiFi_ITF_AVEditH264Stream:
 					if(Interface != null){ 
 						Interface.lgAVEditStreamH264Callback((byte[]) nMsg.obj, nMsg.arg1, nMsg.arg2);	
 					}
 					
 					break;
 				case LgWiFi_ITF_AVEditPlaySate:
 					if(Interface != null){
 						Interface.lgAVEditSatePlayCallbac(nMsg.arg1);
 					}
 					break;
 				case LgWiFi_ITF_AVEditRecSate:
 					if(Interface != null){
 						Interface.lgAVEditSateRecCallbac(nMsg.arg1);
 					}
 					break;
 				case LgWiFi_ITF_AVMergeSate:
 					if(Interface != null){
 						Interface.lgAVMergeSateCallbac((lgAVMergeStateInfo)nMsg.obj);
 					}
 					break;
 					
 			}
 		}
 	};
 	/**
 	 * Builds a fresh Message with the payload in what, arg1, arg2 and obj; StreamBuf is attached
 	 * as a Bundle only when it is non-empty, and every forwarder here passes null for it.
 	 */
 	private void lgAVEditHandlerSendMessage(int What,int Arg1,int Arg2,Object Obj,byte[] StreamBuf)
 	{
 		Message tMsg =  new Message();
 		tMsg.what = What;
 		tMsg.arg1 = Arg1;
 		tMsg.arg2 = Arg2;
 		tMsg.obj = Obj;
 		if(StreamBuf != null && StreamBuf.length > 0 ){
 			Bundle tBundle = new Bundle();
 			tBundle.putByteArray("byte[]", StreamBuf);
 			tMsg.setData(tBundle);
 		}
 		AvpHandler.sendMessage(tMsg);
 	}
 	
 	
    /**
     * Width and height are queried from the native side when the frame is posted, so a later size
     * change does not alter a frame that is already queued.
     */
    private void lgCallbacAVEditYUVStream(byte[] FrameBuf){
    	if(FrameBuf != null){ 	
    			lgAVEditHandlerSendMessage(LgWiFi_ITF_AVEditYUVStream,GetWidth(),GetHeight(),FrameBuf, null);	
    	}  	
    }
    
    private void lgCallbacAVEditH264Stream(byte[] FrameBuf){
    	if(FrameBuf != null){ 	
    			lgAVEditHandlerSendMessage(LgWiFi_ITF_AVEditH264Stream,GetWidth(),GetHeight(),FrameBuf, null);	
    	}  	
    }
    
    /**
     * Play and record states travel in arg1, with arg2 fixed at 0.
     */
    private void lgCallbacAVEditPlaySate(int playState){
    	lgAVEditHandlerSendMessage(LgWiFi_ITF_AVEditPlaySate,playState,0,null, null);
    }
    
    private void lgCallbacAVEditRecSate(int recState){
    	lgAVEditHandlerSendMessage(LgWiFi_ITF_AVEditRecSate,recState,0,null, null);
    }

    /**
     * A null merge info is dropped here, so the handler's cast only ever sees a real object.
     */
    private void lgCallbacAVMergeSate(lgAVMergeStateInfo MsInfo){
    	if(MsInfo != null){
    		lgAVEditHandlerSendMessage(LgWiFi_ITF_AVMergeSate,0,0,MsInfo, null);
    	}
    }


}
