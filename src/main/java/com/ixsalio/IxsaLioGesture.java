/*
 * Wraps a native gesture library behind one shared instance. The class loads the library once.
 * initialize binds the native side and creates the HandInfo and Visualization holders. Frames go
 * to the native process calls, and processFrameCallback hands the current HandInfo to the
 * registered listener. The class also keeps a rolling average of per-frame processing times and
 * caches the image-saving flag.
 */
package com.ixsalio;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.ixsalio.interfaces.HandInfoListener;
import com.ixsalio.model.HandInfo;
import com.ixsalio.model.Visualization;

import java.util.ArrayList;

public class IxsaLioGesture {
    private static final String TAG = "IxsaLioGesture";

    public static boolean is_library_loaded;

    static {
        // Runs once at class load. If loading fails, the flag stays false, and calling any native
        // method then throws UnsatisfiedLinkError, so callers check isLibraryLoadedCorrectly
        // first.
        try {
            System.loadLibrary("ixsalio");
            is_library_loaded = true;
            Log.d(TAG, "Ixsalio library, loaded correctly ");
        } catch (UnsatisfiedLinkError ex) {
            Log.e(TAG, "Ixsalio library, error loading. Cause: " + ex);
            is_library_loaded = false;
        }
    }

    private static IxsaLioGesture instance = null;

    public Point frame_size = new Point();

    public int avg_processing_time = 0;
    public int fps = 0;
    public HandInfo handInfo;

    public Visualization visualization;

    public int frame_counter = 0;
    public int max_frames = 200;
    public ArrayList<Integer> processing_times = new ArrayList<>();

    public HandInfoListener handInfotListener;

    private IxsaLioGesture() {
    }

    /**
     * Initialize the background process it does call the native part to bind this class
     *
     * @param context of the activity where it's been called
     */
    public void initialize(Context context) {
        // Native init and the holder objects are created only when the library loaded; otherwise
        // handInfo stays null.
        if (IxsaLioGesture.is_library_loaded) {
            init(context);

            handInfo = new HandInfo();
            // A 320 by 240 buffer holds 76,800 pixels.
            visualization = new Visualization(320, 240);

        } else {
            System.out.println("Ixsalio library could not be loaded, "
                + "make sure the library exists in " + context.getApplicationInfo().nativeLibraryDir);
        }
    }

    /**
     * Lazily builds the single instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized IxsaLioGesture getInstance() {
        if (instance == null) {
            instance = new IxsaLioGesture();
        }
        return instance;
    }

    private native void init(Context context);

    /**
     * This method uses the SDK instance to process the frame.
     * This call does drive the native SDK.
     *
     * @param frame frame from the camera in byte[]
     * @param width frame width
     * @param height frame height
     */
    public native void process(byte[] frame, int width, int height);

    public native void processInt(int[] frame, int width, int height);

    public native void changeImageFormat(int ByteVsInt);

    private native void saveImages(boolean bool);

    public native boolean isUserPermittedToRunService();

    public void processFrameCallback() {
        // handInfo is null until initialize has succeeded.
        if (handInfo == null) {
            Log.e(TAG, "processFrameCallback: handInfo is null");
            return;
        }
        if (handInfotListener != null) {
            handInfotListener.onGesture(handInfo);
        } else {
            Log.e(TAG, "handInfotListener is null");
        }
    }

    public native void cleanUp();

    private boolean save_image;

    /**
     * Tells the native side first, then caches the flag that getSaveImagesVal returns without
     * asking native code.
     */
    public void enableSaveImages(boolean bool) {
        saveImages(bool);
        save_image = bool;
    }

    public boolean getSaveImagesVal() {

        return save_image;
    }

    /**
     * Averages the stored times with integer division, e.g. 10, 11 and 13 give 34/3 = 11; an empty
     * list gives 0.
     */
    public int updateAveragePT() {
        int pt = 0;
        for (int i = 0; i < processing_times.size(); i++) {
            pt += processing_times.get(i);
        }
        if (processing_times.size() > 0) {
            pt /= processing_times.size();
        }
        // Every max_frames calls (200 by default) the counter and the list reset and the window
        // restarts; the value returned on that call still averages the old samples.
        frame_counter++;
        if (frame_counter == max_frames) {
            frame_counter = 0;
            processing_times.clear();
        }
        avg_processing_time = pt;
        return pt;
    }

    public static boolean isLibraryLoadedCorrectly() {
        return is_library_loaded;
    }
}
