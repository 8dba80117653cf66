/*
 * Decodes an H.264 stream onto a Surface with MediaCodec. The decoder is created lazily by the
 * first onFrameDecod call whose buffer yields both an SPS and a PPS. Until then each frame is
 * dropped, and the next frame tries setup again. After that, each call queues one frame without
 * waiting and drains every ready output buffer straight to the Surface. release stops and frees
 * the codec.
 */
package com.zenvevan.lgwifilib;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class lgHardwareDecod {
	private static final String TAG = "lgHardwareDecod";
	private Surface mSurface = null;
	private MediaCodec mDecoder = null;
    private byte[] mSPS = null;
    private byte[] mPPS = null;
    private final static int TYPE_I=0x05; 
    private final static int TYPE_P=0x01; 
    private final static int TYPE_SPS=0x07;
    private final static int TYPE_PPS=0x08;
    private int mWidth = 0;
    private int mHeight = 0;
    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    
    
    public lgHardwareDecod(Surface surface){
    	mSurface = surface;
    	
    }
    
    public void onFrameDecod(LogicWiFi.lgH264StreamInFo InFo,byte[] H264Buf){
    	if(InFo == null)return;
    	// Five bytes is the minimum for a 4-byte start code plus a NAL header.
    	if(H264Buf == null || H264Buf.length <= 5)return;
    	if(mDecoder == null){
    		VPrepare(H264Buf,InFo.Width,InFo.Height);
    	}
    	if(mDecoder != null){
    		// With a timeout of 0, the frame is dropped instead of waiting when no input buffer is
    		// free.
    		int InputBufIdx = mDecoder.dequeueInputBuffer(0);
    		if(InputBufIdx >= 0){
    			ByteBuffer[] InputBufAry = mDecoder.getInputBuffers();
    			ByteBuffer InputBuf = InputBufAry[InputBufIdx];
    			InputBuf.clear();
    			InputBuf.put(H264Buf, 0, H264Buf.length);
    			mDecoder.queueInputBuffer(InputBufIdx, 0, H264Buf.length,InFo.Pts, 0);
    		}
    		
    		MediaCodec.BufferInfo BufInfo = new MediaCodec.BufferInfo();
    		int OutputBufIdx = mDecoder.dequeueOutputBuffer(BufInfo, 0);

    		// Passing true renders each buffer to the Surface; the loop stops at the first
    		// negative index, which includes the codec's format-change and buffer-change notices.
    		while(OutputBufIdx >= 0){
    			mDecoder.releaseOutputBuffer(OutputBufIdx, true);
    			OutputBufIdx = mDecoder.dequeueOutputBuffer(BufInfo, 0);
    		}
    	}
    }
    
   
    private boolean VPrepare(byte[] H264Buf,int w ,int h){
    	if(H264Buf == null || H264Buf.length <= 5)return false;
    	if(w < 1 || h < 1 )return false;
    	int Offset = 0;
    	int FType = 0;
    	byte[] Sps = null;     //序列参数集
    	byte[] Pps = null;     //图像参数集
    	// Scans for 00 00 00 01 start codes, and the bound keeps i+4 inside the array. Each NAL
    	// unit keeps its own start code and is captured only when another start code follows it.
    	// Example: SPS at 0, PPS at 20, IDR at 28. At 0, FType becomes 7; at 20, bytes 0 to 19
    	// become Sps and FType becomes 8; at 28, bytes 20 to 27 become Pps, and FType 5 ends the
    	// scan.
    	for(int i=0;i < H264Buf.length - 5;i++){
    		if(H264Buf[i] == 0x00 && H264Buf[i+1] == 0x00 && H264Buf[i+2] == 0x00 && H264Buf[i+3]== 0x01){
    			switch(FType){
    			case TYPE_SPS: Sps = new byte[i-Offset];System.arraycopy(H264Buf, Offset, Sps, 0, Sps.length);break;
    			case TYPE_PPS: Pps = new byte[i-Offset];System.arraycopy(H264Buf, Offset, Pps, 0, Pps.length);break;
    			}
    			Offset = i;
    			// The low five bits of the header byte give the H.264 NAL type: 5 IDR slice, 1
    			// non-IDR slice, 7 SPS, 8 PPS.
    			FType=H264Buf[i+4]&0x1F;
    			if(TYPE_I == FType || TYPE_P == FType ){
    				break;
    			}else if(Sps != null && Pps != null){
    				break;
    			}
    		}
    	}
    	if(Sps == null || Pps == null) return false;
    	mWidth = w; mHeight = h;
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", w, h);
        // Maximum input size is one byte per pixel; for example, 1280x720 gives 921600 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mHeight * mWidth);  
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, mWidth);
        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, mHeight);
        // csd-0 and csd-1 are MediaCodec's codec-specific data keys, which hold the AVC SPS and
        // PPS.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(Sps));    
        format.setByteBuffer("csd-1", ByteBuffer.wrap(Pps));  
        try {
			mDecoder = MediaCodec.createDecoderByType("video/avc");
		} catch (IOException e) {
			e.printStackTrace();
		}  
        if(mDecoder == null){
        	return false;
        }
        // Configuring with mSurface makes the codec render to it, which is why the output loop
        // releases buffers with render set to true.
        mDecoder.configure(format, mSurface, null, 0);
        mDecoder.start();    
        return true;
    }
    public void release(){
    	if(mDecoder != null){
    		mDecoder.stop();
    		mDecoder.release();
    	}
    }
}
