/*
 * Checks lgHardwareDecod against Robolectric's shadow codec and two lgGlobal helpers. The codec
 * test registers an AVC decoder whose callbacks record each configured format and each processed
 * input. It feeds frames that must not start a decoder, then one that must, and finally releases
 * it. The other tests check the screen-size and file-existence answers.
 */
package com.cymelio.wifilib;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaCrypto;
import android.view.Surface;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.lgwifilib.lgGlobal;
import com.zenvevan.lgwifilib.lgHardwareDecod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DecoderAndGlobalTest {
    /**
     * Each unit starts with the 0 0 0 1 start code, and the low five bits of the next byte give
     * the H.264 unit type. 0x67 is 7, a sequence parameter set; 0x68 is 8, a picture parameter
     * set; 0x65 is 5, an IDR slice.
     */
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x38};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21};

    /**
     * Concatenates the parts in order. They must total at most 64 bytes or put throws; the largest
     * join here is 8 + 7 + 8 = 23 bytes.
     */
    private static byte[] join(byte[]... parts) {
        ByteBuffer all = ByteBuffer.allocate(64);
        for (byte[] part : parts) all.put(part);
        byte[] out = new byte[all.position()];
        all.flip();
        all.get(out);
        return out;
    }

    @Test
    public void h264WithSpsAndPpsStartsAnAvcDecoderAndQueuesTheFrame() {
        List<MediaFormat> formats = new ArrayList<>();
        List<byte[]> decoded = new ArrayList<>();
        // The registered decoder records each format it is configured with and copies out each
        // input it processes; its 1024-byte buffers hold the 23-byte frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        decoded.add(frame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        formats.add(format);
                    }
                }));
        LogicWiFi.lgH264StreamInFo info = LogicWiFi.getInstance().new lgH264StreamInFo();
        info.Width = 320;
        info.Height = 240;
        lgHardwareDecod decoder = new lgHardwareDecod(null);

        // None of these four calls may build a decoder. The first has no stream info and the
        // second no data. The last two have slices but no sequence or picture parameter set.
        decoder.onFrameDecod(null, join(SPS, PPS, SLICE));
        decoder.onFrameDecod(info, null);
        decoder.onFrameDecod(info, new byte[]{0, 0, 0, 1, 0x65});
        decoder.onFrameDecod(info, join(SLICE, SLICE));
        assertTrue(formats.isEmpty());
        // The private field is read by name, so renaming mDecoder in lgHardwareDecod breaks this
        // test.
        assertNull(ReflectionHelpers.getField(decoder, "mDecoder"));

        byte[] frame = join(SPS, PPS, SLICE);
        decoder.onFrameDecod(info, frame);
        assertEquals(1, formats.size());
        MediaFormat format = formats.get(0);
        assertEquals(MediaFormat.MIMETYPE_VIDEO_AVC, format.getString(MediaFormat.KEY_MIME));
        assertEquals(320, format.getInteger(MediaFormat.KEY_WIDTH));
        // The maximum input size is width times height: 320 × 240 = 76800 bytes.
        assertEquals(320 * 240, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        // The codec-specific data keep their start codes: csd-0 is the whole SPS array and csd-1
        // the whole PPS array.
        assertEquals(ByteBuffer.wrap(SPS), format.getByteBuffer("csd-0"));
        assertEquals(ByteBuffer.wrap(PPS), format.getByteBuffer("csd-1"));
        assertEquals(1, decoded.size());
        // The whole buffer, parameter sets included, is queued as one input, not just the slice.
        assertArrayEquals(frame, decoded.get(0));

        MediaCodec codec = ReflectionHelpers.getField(decoder, "mDecoder");
        assertNotNull(ReflectionHelpers.getField(codec, "mCachedInputBuffers"));
        decoder.release(); // stop() frees the codec's buffers
        assertNull(ReflectionHelpers.getField(codec, "mCachedInputBuffers"));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensArePads() {
        // The large qualifier gives this test a large screen, which isPad must report as a pad;
        // the next test runs with the default configuration and must get false.
        assertTrue(lgGlobal.isPad(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void phonesAreNotPadsAndFilesExistOrNot() throws Exception {
        assertFalse(lgGlobal.isPad(RuntimeEnvironment.getApplication()));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "here");
        assertFalse(lgGlobal.fileIsExists(file.getPath()));
        assertTrue(file.createNewFile());
        assertTrue(lgGlobal.fileIsExists(file.getPath()));
    }
}
