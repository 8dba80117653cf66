/*
 * Wraps a native audio/video player that can be constructed any number of times: StartPlay begins
 * playback of a path, and the pause, continue, seek, stop and query methods act on it. Frames and
 * state changes from the private lgCallbac* forwarders are posted to a Handler on the main looper,
 * which calls the registered AVPlayerInterface there.
 */
package com.zenvevan.lgwifilib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

@SuppressLint("HandlerLeak")
public class lgAVPlayer {
	static{
		// A load failure is caught and logged, so class initialization still completes, and the
		// native methods throw only when they are called.
		try {
			Log.e("lgError", "Can not load lgAVPlayer.so 0");
			System.loadLibrary("lgAVPlayer");
			Log.e("lgError", "Can not load lgAVPlayer.so 1");
		} catch (UnsatisfiedLinkError e) {	
			Log.e("lgError", "Can not load lgAVPlayer.so");
		}
	}
	
	public interface AVPlayerInterface{
		void lgAVPlayerStreamCallback(byte[] FrameBuf,int w,int h);
		void lgAVPlayerSateCallbac(int State);
	}
	
    public AVPlayerInterface Interface = null;
    public byte Volume = 100;
    
    public final int LgWiFi_ITF_AVPlayerStream = 0;
    public final int LgWiFi_ITF_AVPlayerSate = 1;
    
    /**
     * Unlike lgAVEdit, construction does no native setup; native work starts with StartPlay.
     */
    public lgAVPlayer(){
    	
    }
    
    public native int StartPlay(int playType,String path);
    public native void StopPlay();
    public native void PausePlay();
    public native void ContinuePlay();
    public native void SeekTimeMs(double time);
    public native int GetWidth();
    public native int GetHeight();
    public native int PlayState();
    public native long GetCurTimeMs();
    public native long GetDurTimeMs();
    
    /**
     * Code 0 delivers a frame with arg1 and arg2 as width and height, and code 1 delivers a state
     * in arg1. The listener is looked up at delivery time and skipped when it is null.
     */
    private Handler AvpHandler =new Handler(Looper.getMainLooper()) {
 		@Override
 		public void handleMessage(Message nMsg){
 			super.handleMessage(nMsg);
 			nMsg.getData();
 			switch(nMsg.what)
 			{
 				case LgWiFi_ITF_AVPlayerStream:
 					if(Interface != null){ 
 						Interface.lgAVPlayerStreamCallback((byte[]) nMsg.obj, nMsg.arg1, nMsg.arg2);	
 					}
 					
 					break;
 				case LgWiFi_ITF_AVPlayerSate:
 					if(Interface != null){
 						Interface.lgAVPlayerSateCallbac(nMsg.arg1);
 					}
 					break;
 			}
 		}
 	};
 	
 	private void lgAVplayerHandlerSendMessage(int What,int Arg1,int Arg2,Object Obj,byte[] StreamBuf)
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
     * Width and height come from this method's own arguments rather than from GetWidth and
     * GetHeight.
     */
    private void lgCallbacAVPlayerStream(byte[] FrameBuf,int w,int h){
    	if(FrameBuf != null){ 	
    			lgAVplayerHandlerSendMessage(LgWiFi_ITF_AVPlayerStream,w,h,FrameBuf, null);	
    	}  	
    }
    
    /**
     * Besides posting the state, this logs the current size, position, duration and Volume, which
     * calls four native getters on the reporting thread.
     */
    private void lgCallbacAVPlayerSate(int State){
    	lgAVplayerHandlerSendMessage(LgWiFi_ITF_AVPlayerSate,State,0,null, null);
    	Log.i("ddd", "AVPlayerSate: "+State+"   W:"+GetWidth()+"   H:"+GetHeight()+"  Time:"+GetCurTimeMs()+"   dur:"+GetDurTimeMs()+"   Volume:"+Volume);
    }

}
