/*
 * Tests LogicWiFi's callback delivery and its helpers on the instance from getInstance.
 * engineReports calls the lgCallback methods by reflection from a separate thread, and a proxy of
 * LogicWiFiInterface records what reaches the app. Reports are only delivered once the main looper
 * runs. The other tests cover byte-array formatting and writing bytes, bitmaps and views to files.
 */
package com.cymelio.wifilib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogicWiFiTest {
    private final LogicWiFi wifi = LogicWiFi.getInstance();

    @After
    public void detach() {
        // Detaches this test's proxy so that later reports to the instance do not reach its
        // handler.
        wifi.Interface = null;
    }

    /**
     * Runs one callback on a new thread and waits for that thread to end. On return the callback
     * has finished, but anything it posted to the main looper is still queued. With no extra
     * argument the callback gets one parameter; otherwise the first extra is passed as a second,
     * byte[] parameter, which may be null.
     */
    private void engineReports(String callback, Class<?> type, Object value, Object... more) throws Exception {
        Thread engine = new Thread(() -> {
            ClassParameter<?>[] params = more.length == 0
                    ? new ClassParameter<?>[]{ClassParameter.from(type, value)}
                    : new ClassParameter<?>[]{ClassParameter.from(type, value), ClassParameter.from(byte[].class, more[0])};
            ReflectionHelpers.callInstanceMethod(wifi, callback, params);
        });
        engine.start();
        engine.join();
    }

    @Test
    public void everyReportReachesTheInterfaceOnTheMainThread() throws Exception {
        List<Object[]> calls = new ArrayList<>();
        // One handler answers every interface method. It fails the test if it runs off the main
        // thread, and it records the method name and first two arguments.
        wifi.Interface = (LogicWiFi.LogicWiFiInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LogicWiFi.LogicWiFiInterface.class}, (proxy, method, args) -> {
                    assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                    calls.add(new Object[]{method.getName(), args[0], args.length > 1 ? args[1] : null});
                    return null;
                });
        byte[] frame = {1, 2, 3};
        LogicWiFi.lgFrameInFo info = wifi.new lgFrameInFo();
        LogicWiFi.lgH264StreamInFo h264 = wifi.new lgH264StreamInFo();
        LogicWiFi.lgRecvInFo[] parameters = {wifi.new lgRecvInFo(7, new byte[]{1})};
        LogicWiFi.lgBroadcastInFo broadcast = wifi.new lgBroadcastInFo();
        LogicWiFi.lgSdCarStatusInFo sdState = wifi.new lgSdCarStatusInFo();
        LogicWiFi.lgSdCarBasicInFo basic = wifi.new lgSdCarBasicInFo();
        LogicWiFi.lgSdCarDlState download = wifi.new lgSdCarDlState();
        LogicWiFi.lgSdCarFileInFo files = wifi.new lgSdCarFileInFo();
        files.NodeList = new LogicWiFi.lgSdCarFileNode[0];

        engineReports("lgCallbackStreamYUV", LogicWiFi.lgFrameInFo.class, info, frame);
        engineReports("lgCallbackH264Stream", LogicWiFi.lgH264StreamInFo.class, h264, frame);
        engineReports("lgCallbackParameters", LogicWiFi.lgRecvInFo[].class, parameters);
        engineReports("lgCallbackConnectStatus", int.class, 4);
        engineReports("lgCallbackBroadcastInFo", LogicWiFi.lgBroadcastInFo.class, broadcast);
        engineReports("lgCallbackSdCarStatus", LogicWiFi.lgSdCarStatusInFo.class, sdState);
        engineReports("lgCallbackSdCarBasicInFo", LogicWiFi.lgSdCarBasicInFo.class, basic);
        engineReports("lgCallbackSdCarDlState", LogicWiFi.lgSdCarDlState.class, download);
        engineReports("lgCallbackSdCarFileInFo", LogicWiFi.lgSdCarFileInFo.class, files);
        engineReports("lgCallbackCapturePhoto", String.class, "/photo.jpg");
        // what the engine reports without its data is dropped
        engineReports("lgCallbackStreamYUV", LogicWiFi.lgFrameInFo.class, info, (Object) null);
        engineReports("lgCallbackCapturePhoto", String.class, null);
        engineReports("lgCallbackParameters", LogicWiFi.lgRecvInFo[].class, null);
        // Every engine thread has ended, yet nothing has arrived, because each report is posted to
        // the main thread rather than delivered at once.
        assertTrue(calls.isEmpty());

        // Idling delivers the reports in the order they were made, under the interface's names;
        // for example lgCallbackConnectStatus arrives as CallbackConnectState. The three reports
        // without data add nothing, which leaves ten calls.
        shadowOf(Looper.getMainLooper()).idle();
        Object[][] expected = {
                {"CallbackStream", info, frame}, {"CallbackH264Stream", h264, frame},
                {"CallbackParameters", parameters, null}, {"CallbackConnectState", 4, null},
                {"CallbackBroadcastInFo", broadcast, null}, {"CallbackSdCarState", sdState, null},
                {"CallbackSdCarBasicInFo", basic, null}, {"CallbackSdCarDlState", download, null},
                {"CallbackSdCarFileInFo", files, null}, {"CallbackCapturePhoto", "/photo.jpg", null}};
        assertEquals(expected.length, calls.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], calls.get(i)[0]);
            // The first argument is compared with equals, so the info objects and the parameter
            // array must be the reported objects themselves; frames are compared by content.
            assertEquals(expected[i][1], calls.get(i)[1]);
            if (expected[i][2] != null) assertArrayEquals((byte[]) expected[i][2], (byte[]) calls.get(i)[2]);
        }
    }

    @Test
    public void showByteArrayPrintsDecimalOrHexCutAtAHundred() {
        // The format lists values signed in decimal, right-aligned in four characters, or in hex
        // as two lowercase digits, so -2 shows as fe. The header gives the shown count over the
        // total.
        assertEquals("[  2/2    ] DEC-> {   1  -2 }", wifi.lgShowByteArray(new byte[]{1, -2}, false, false));
        assertEquals("[  2/2    ] HEX-> { 01 fe }", wifi.lgShowByteArray(new byte[]{1, -2}, true, false));
        // With the third argument true, 150 bytes are cut to the first 100. The header reads
        // 100/150, the 100 "00 " entries are counted by splitting, and the tail names the 50 = 150
        // − 100 bytes left out.
        String cut = wifi.lgShowByteArray(new byte[150], true, true);
        assertTrue(cut.startsWith("[100/150  ] HEX-> { "));
        assertEquals(100, cut.split("00 ", -1).length - 1);
        assertTrue(cut.endsWith(" ...(还有50个字节没显示) }"));
        assertEquals("", wifi.lgShowByteArray(null, false, false));
    }

    /**
     * Native graphics mode gives bitmaps and drawn views real pixels, so the written files decode
     * back to the colours checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileHelpersWriteWhatTheySay() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File bytes = new File(dir, "data.bin");
        wifi.lgSaveByteToFileWithPath(new byte[]{9, 8, 7}, bytes.getPath());
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(bytes.toPath()));
        // Writing into a directory that does not exist neither throws nor creates the directory.
        wifi.lgSaveByteToFileWithPath(new byte[]{1}, new File(dir, "missing/data.bin").getPath());
        assertFalse(new File(dir, "missing").exists());

        File jpeg = new File(dir, "bitmap.jpg");
        Bitmap red = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        LogicWiFi.SaveBitmap(red, jpeg.getPath());
        Bitmap read = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(6, read.getWidth());
        assertTrue(Color.red(read.getPixel(3, 2)) > 200);
        // A null bitmap or a null path is ignored without an exception, and the file saved earlier
        // is still there.
        LogicWiFi.SaveBitmap(null, jpeg.getPath());
        LogicWiFi.SaveBitmap(red, null);
        assertTrue(jpeg.isFile());

        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.BLUE);
        // An unattached view has no size until it is laid out; layout gives it 20 × 10 pixels, the
        // size the saved image must have.
        view.layout(0, 0, 20, 10);
        File shot = new File(dir, "view.jpg");
        LogicWiFi.lgSaveView2Jpg(view, shot.getPath());
        read = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(Arrays.asList(20, 10), Arrays.asList(read.getWidth(), read.getHeight()));
        assertTrue(Color.blue(read.getPixel(10, 5)) > 200);

        File glShot = new File(dir, "glview.jpg");
        // The GL variant is given a plain View here and must produce the same 20 × 10 blue image.
        LogicWiFi.lgSaveGLSurfaceView2Jpg(view, glShot.getPath());
        read = BitmapFactory.decodeFile(glShot.getPath());
        assertEquals(Arrays.asList(20, 10), Arrays.asList(read.getWidth(), read.getHeight()));
        assertTrue(Color.blue(read.getPixel(10, 5)) > 200);
    }
}
