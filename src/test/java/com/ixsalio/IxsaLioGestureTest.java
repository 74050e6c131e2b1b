/*
 * Checks the gesture singleton under Robolectric. It covers initialization and native-library
 * reporting, and the processing of byte and ARGB frames into the HandInfo given to the listener.
 * It also covers the processing-time average, device naming, and how native codes map to enums and
 * texts. All tests share the singleton, so @Before initializes it again and tests restore in
 * finally any static or field they change. Frames are 64x48 with a bright region on a dark ground,
 * so the expected values follow from simple geometry.
 */
package com.ixsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.ixsalio.model.GestureInfo;
import com.ixsalio.model.HandInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IxsaLioGestureTest {
    /**
     * 64x48 gives 3072 pixels, the denominator of the relative depth asserted below.
     */
    private static final int W = 64;
    private static final int H = 48;
    private final Context context = RuntimeEnvironment.getApplication();
    private final IxsaLioGesture gesture = IxsaLioGesture.getInstance();
    private final List<HandInfo> unity = new ArrayList<>();

    @Before
    public void initialize() {
        gesture.initialize(context);
        // The list records each HandInfo passed to the listener, in callback order.
        gesture.handInfotListener = unity::add;
    }

    /** A bright 20x20 square at (20, 10) on a dark ground. */
    private static byte[] square() {
        // Zeroed bytes are the dark ground. Rows 10 to 29 and columns 20 to 39 are set to 250,
        // making a 20x20 block.
        byte[] frame = new byte[W * H];
        for (int y = 10; y < 30; y++) {
            Arrays.fill(frame, y * W + 20, y * W + 40, (byte) 250);
        }
        return frame;
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(message));
    }

    @Test
    public void initializeBindsAndMakesModels() {
        assertTrue(IxsaLioGesture.isLibraryLoadedCorrectly());
        // The visualization buffer is sized for 320x240 whatever frame size is later processed.
        assertEquals(320 * 240, gesture.visualization.frame_rgb.length);
        // Nulling handInfo checks that initialize makes the models again, not only on its first
        // call.
        gesture.handInfo = null;
        gesture.initialize(context);
        assertTrue(gesture.handInfo != null);
    }

    @Test
    public void initializeWithoutLibraryNamesNativeLibraryDir() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The flag is static, so it is set back in finally for the other tests, which need it
        // true.
        IxsaLioGesture.is_library_loaded = false;
        try {
            // Autoflush puts the message into printed before System.out is restored.
            System.setOut(new PrintStream(printed, true));
            gesture.initialize(context);
            assertFalse(IxsaLioGesture.isLibraryLoadedCorrectly());
        } finally {
            System.setOut(out);
            IxsaLioGesture.is_library_loaded = true;
        }
        assertTrue(printed.toString().contains("exists in " + context.getApplicationInfo().nativeLibraryDir));
    }

    @Test
    public void processFindsTheBrightHand() {
        int times = gesture.processing_times.size();
        gesture.process(square(), W, H);
        // The listener gets the gesture's own handInfo object, not a copy, so later frames change
        // what an earlier callback received.
        assertSame(gesture.handInfo, unity.get(0));
        // The values follow from the square. Its centre is ((20+39)/2, (10+29)/2) = (29.5, 19.5),
        // its top-left is (20, 10) and its size is 20x20. Relative depth is its 400 pixels over
        // 3072.
        assertEquals("HandInfoInternal:  Warning: TEXT_NOTHING\n\t GestureInfo:  ManoClass: GRAB"
            + " ManoGestCont: CONT_OPEN_HAND ManoGestTrigger: TRIG_NO_GESTURE State: 1 HandSide: HAND_SIDE_FRONT"
            + "\n\t TrackingInfo:  RelativeDepth: " + 400f / (W * H) + " PC: 29.5, 19.5, 0.0 N_Fingertips: 0"
            + "\n\t BoundingBoxInfo:  TL: 20.0, 10.0, 0.0 Size: 20.0,20.0", unity.get(0).toString());
        assertEquals(W, gesture.visualization.width);
        // Each processed frame adds one processing time.
        assertEquals(times + 1, gesture.processing_times.size());
    }

    @Test
    public void processIntReadsArgbAndTellsWhenNoHand() {
        int[] frame = new int[W * H];
        // Row 5 is all white, so the box spans the full width of 64.
        Arrays.fill(frame, 5 * W, 6 * W, Color.WHITE);
        gesture.processInt(frame, W, H);
        assertEquals(W, unity.get(0).tracking_info.bounding_box.width, 0);
        // An all-zero ARGB frame has nothing bright. The second callback therefore reports no
        // hand, no continuous gesture and zero depth.
        gesture.processInt(new int[W * H], W, H);
        HandInfo info = unity.get(1);
        assertEquals(HandInfo.WarningText.WARNING_TEXT_HAND_NOT_FOUND, info.warning_text);
        assertEquals("CONT_NO_GESTURE", info.gesture_info.mano_gesture_continuous_text);
        assertEquals(0f, info.tracking_info.relative_depth, 0);
    }

    @Test
    public void changeImageFormatKeepsProcessing() {
        gesture.changeImageFormat(1);
        gesture.process(square(), W, H);
        assertEquals(1, unity.size());
    }

    @Test
    public void saveImagesValueIsKept() {
        gesture.enableSaveImages(true);
        assertTrue(gesture.getSaveImagesVal());
        gesture.enableSaveImages(false);
        assertFalse(gesture.getSaveImagesVal());
    }

    @Test
    public void noFrameIsProcessedAfterCleanUp() {
        // After cleanUp a frame gives no callback. The next test's initialize brings processing
        // back.
        gesture.cleanUp();
        gesture.process(square(), W, H);
        assertTrue(unity.isEmpty());
    }

    @Test
    public void licenceCheckRefuses() {
        // In this environment the licence check answers false.
        assertFalse(gesture.isUserPermittedToRunService());
    }

    @Test
    public void averageIsIntegerMeanClearedEveryMaxFrames() {
        gesture.processing_times.clear();
        // 10+20+25 = 55, and 55/3 truncates to 18.
        gesture.processing_times.addAll(List.of(10, 20, 25));
        // With max_frames 2, the first call keeps the list and the second returns 18 and clears
        // it. The third finds the list empty and returns 0 rather than dividing by zero.
        gesture.frame_counter = 0;
        gesture.max_frames = 2;
        try {
            assertEquals(18, gesture.updateAveragePT());
            assertEquals(3, gesture.processing_times.size());
            assertEquals(18, gesture.updateAveragePT());
            assertTrue(gesture.processing_times.isEmpty());
            assertEquals(0, gesture.updateAveragePT());
        } finally {
            // max_frames lives on the shared singleton, so it is put back to 200.
            gesture.max_frames = 200;
        }
    }

    @Test
    public void deviceModelAndBrandAreCapitalised() {
        ShadowBuild.setModel("galaxy s9");
        ShadowBuild.setManufacturer("samsung");
        // The first letter of each word is raised: "galaxy s9" becomes "Galaxy S9".
        assertEquals("Galaxy S9", new Utils().getDeviceModel());
        assertEquals("Samsung", new Utils().getDeviceBrand());
    }

    @Test
    public void nativeCodesBecomeEnumsByValueAndTexts() {
        GestureInfo info = new GestureInfo();
        info.UpdateGestureInfo(5, 7, 2, 3, 1);
        assertEquals(GestureInfo.ManoGestureTrigger.PICK, info.mano_gesture_trigger);
        assertEquals("TRIG_PICK", info.mano_gesture_trigger_text);
        assertEquals("CONT_POINTER", info.mano_gesture_continuous_text);
        assertEquals("POINTER", info.mano_class_text);
        assertEquals("HAND_SIDE_BACK", info.hand_side_text);
        // A code with no trigger value leaves the previous trigger, PICK, in place and logs the
        // value.
        info.setEnums(5, 5, 2, 1);
        assertEquals(GestureInfo.ManoGestureTrigger.PICK, info.mano_gesture_trigger);
        assertTrue(logged("Trigger enum not found, its value is 5"));
    }

    @Test
    public void eachWarningHasItsOwnText() {
        // These texts are indexed by warning code 0 to 8. Codes 2 and 8 differ only by the
        // trailing underscore.
        String[] texts = {"NOTHING", "HAND_NOT_FOUND", "NOT_DEFINED_WARNING", "APPROACHING_LOWER_EDGE_WARNING",
            "APPROACHING_UPPER_EDGE_WARNING", "APPROACHING_LEFT_EDGE_WARNING", "APPROACHING_RIGHT_EDGE_WARNING",
            "HAND_TOO_CLOSE_TO_CAMERA", "NOT_DEFINED_WARNING_"};
        HandInfo info = new HandInfo();
        for (int code = 0; code < texts.length; code++) {
            info.setEnums(1, code);
            assertEquals(texts[code], info.warning_text.getValue());
        }
        // 42 is outside the table, so the warning falls back to NOISE and the value is logged.
        info.setEnums(1, 42);
        assertEquals(HandInfo.Warning.NOISE, info.warning);
        assertTrue(logged("Warning enum not found, its value is 42"));
        // -1 gives TEXT_NOTHING, and so does 42 passed through UpdateHandInfo on a fresh object.
        info.setEnums(1, -1);
        assertEquals(HandInfo.WarningText.TEXT_NOTHING, info.warning_text);
        HandInfo fresh = new HandInfo();
        fresh.UpdateHandInfo(1, 42, fresh.tracking_info, fresh.gesture_info);
        assertEquals(HandInfo.WarningText.TEXT_NOTHING, fresh.warning_text);
    }

    @Test
    public void callbackWithoutHandInfoOrListenerOnlyLogs() {
        gesture.handInfotListener = null;
        // With no listener, the callback only logs.
        gesture.processFrameCallback();
        assertTrue(logged("handInfotListener is null"));
        gesture.handInfotListener = unity::add;
        gesture.handInfo = null;
        // With no handInfo, nothing reaches the listener.
        gesture.processFrameCallback();
        assertTrue(unity.isEmpty());
        assertTrue(logged("processFrameCallback: handInfo is null"));
    }
}
