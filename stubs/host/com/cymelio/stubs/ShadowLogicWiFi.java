/*
 * Stand-in for the drone and its WiFi engine (liblogicWiFiLib.so, the maker's native library,
 * which can't be had): a Robolectric shadow of LogicWiFi implementing only the natives that the
 * project calls. A caller acting as the drone sends frames (sendFrame) and reads back the last
 * control packet received (lastPacket) and the parameters set (parameter).
 */
package com.cymelio.stubs;

import android.graphics.Bitmap;

import com.zenvevan.lgwifilib.LogicWiFi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Implements(value = LogicWiFi.class, isInAndroidSdk = false)
public class ShadowLogicWiFi {
	private static final int MIRROR_KEY = 0x0B;
	private static final byte PROTOCOL = 3;

	@RealObject private LogicWiFi real;
	private byte selfId;
	private boolean connected;
	private byte[] lastPacket;
	private final Map<Integer, byte[]> parameters = new HashMap<>();
	private byte[] lastFrame;
	private int frameWidth, frameHeight;
	private FileOutputStream record;
	private long recordStart;

	@Implementation
	public int InitLogicWiFi(int isRecv, int[] libId) {
		return 0;
	}

	@Implementation
	public void SetSelfId(byte id) {
		selfId = id;
	}

	@Implementation
	public String LibVersion() {
		return "stand-in drone, self id " + selfId;
	}

	@Implementation
	public synchronized void StartPlay(int decodeType, int listBuffCount) {
		connected = true;
		lastPacket = null;
		lastFrame = null;
	}

	@Implementation
	public synchronized void StopPlay() {
		StopRecord();
		connected = false;
	}

	@Implementation
	public synchronized byte IsConnect() {
		return (byte) (connected ? 1 : 0);
	}

	@Implementation
	public synchronized boolean IsCtrlPrivilege() {
		return connected && real.AutoGetPriv;
	}

	@Implementation
	public synchronized byte Protocol() {
		return connected ? PROTOCOL : 0;
	}

	@Implementation
	public int getStMirrorImgKId() {
		return MIRROR_KEY;
	}

	@Implementation
	public synchronized int SetParameters(ArrayList<LogicWiFi.lgRecvInFo> parmKeys) {
		if (!connected) return -1;
		for (LogicWiFi.lgRecvInFo info : parmKeys) {
			parameters.put(info.KeyId, info.Data.clone());
		}
		return 0;
	}

	@Implementation
	public synchronized int SendCtrlData(byte[] data, int len) {
		if (!connected) return -1;
		lastPacket = Arrays.copyOf(data, len);
		return 0;
	}

	@Implementation
	public int CapturePhoto(String path, int scale, int count) {
		Bitmap bitmap;
		synchronized (this) {
			if (lastFrame == null) return -1;
			bitmap = Bitmap.createBitmap(yuv420ToArgb(lastFrame, frameWidth, frameHeight), frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
		}
		LogicWiFi.SaveBitmap(bitmap, path);
		ReflectionHelpers.callInstanceMethod(real, "lgCallbackCapturePhoto", ClassParameter.from(String.class, path));
		return 0;
	}

	@Implementation
	public synchronized int StartRecord(boolean renewal, String outFile) {
		if (!connected || record != null) return -1;
		try {
			record = new FileOutputStream(outFile);
		} catch (IOException e) {
			return -1;
		}
		recordStart = System.currentTimeMillis();
		return 0;
	}

	@Implementation
	public synchronized int StopRecord() {
		if (record == null) return -1;
		try {
			record.close();
		} catch (IOException e) {
			return -1;
		} finally {
			record = null;
		}
		return 0;
	}

	@Implementation
	public synchronized int RecordState() {
		return record != null ? 1 : 0;
	}

	@Implementation
	public synchronized long RecordTimes() {
		return record != null ? System.currentTimeMillis() - recordStart : 0;
	}

	/** The drone sends a YUV 4:2:0 frame of the given size (a grey ramp from left to right). */
	public byte[] sendFrame(int width, int height) throws IOException {
		byte[] frame = new byte[width * height * 3 / 2];
		for (int i = 0; i < width * height; i++) {
			frame[i] = (byte) (i % width * 255 / width);
		}
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		synchronized (this) {
			lastFrame = frame;
			frameWidth = width;
			frameHeight = height;
			if (record != null) record.write(frame);
		}
		LogicWiFi.lgFrameInFo info = real.new lgFrameInFo();
		info.IsRtStream = true;
		info.StreamFormat = 0;
		info.Width = width;
		info.Height = height;
		ReflectionHelpers.callInstanceMethod(real, "lgCallbackStreamYUV",
				ClassParameter.from(LogicWiFi.lgFrameInFo.class, info), ClassParameter.from(byte[].class, frame));
		return frame;
	}

	public synchronized byte[] lastPacket() {
		return lastPacket;
	}

	public synchronized byte[] parameter(int keyId) {
		return parameters.get(keyId);
	}

	/** YUV 4:2:0 planar (Y, then U, then V) to ARGB pixels. */
	static int[] yuv420ToArgb(byte[] yuv, int width, int height) {
		int[] argb = new int[width * height];
		int uStart = width * height;
		int vStart = uStart + uStart / 4;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (y / 2) * (width / 2) + x / 2;
				float l = yuv[y * width + x] & 0xFF;
				float u = (yuv[uStart + c] & 0xFF) - 128;
				float v = (yuv[vStart + c] & 0xFF) - 128;
				argb[y * width + x] = 0xFF000000 | clamp(l + 1.402f * v) << 16
						| clamp(l - 0.344f * u - 0.714f * v) << 8 | clamp(l + 1.772f * u);
			}
		}
		return argb;
	}

	private static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
