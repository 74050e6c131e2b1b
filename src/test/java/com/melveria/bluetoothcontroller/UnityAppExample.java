/*
 * Plays the Unity app's part end to end on Robolectric and prints what each plug-in hands back. It
 * launches the manifest's launcher activity, which must be MainPort, registers a proxy speech
 * callback and grants the microphone, then runs dictation and the proxy demo. Next it gives the
 * gesture singleton one frame with a white square and one empty frame. Last it opens a Bluetooth
 * connection whose far end is the socket shadow, exchanges "ping" and "pong", closes it and prints
 * every message sent to Unity.
 */
package com.melveria.bluetoothcontroller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.calmetor.hellomano.MainPort;
import com.calmetor.hellomano.UnityasrEventCallback;
import com.ixsalio.IxsaLioGesture;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the Unity app's part and no more. Android launches the app's launcher activity,
 * then Unity's scripts call the three plug-ins. Run with
 * mvn test -Dtest=UnityAppExample -Dspeech="今天 天气 很好"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAppExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        MainPort app = (MainPort) Robolectric.buildActivity(launcher, launch).setup().get();

        // Speech input: Unity hands in its callback as a proxy.
        app.setUnityasrEventCallback((UnityasrEventCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {UnityasrEventCallback.class},
            (proxy, method, args) -> {
                // Calls with no arguments have args null, so only calls that carry a value are
                // printed. Returning null suits the void callbacks.
                if (args != null) {
                    System.out.println("Unity callback " + method.getName() + ": " + args[0]);
                }
                return null;
            }));
        app.initMsr();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // grantPermissions only marks the permission as held, so the result callback is called by
        // hand with a grant.
        app.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
            new int[] {PackageManager.PERMISSION_GRANTED});
        app.unityStartSpeech();
        app.unityProxyDemo();

        // Hand gestures: a bright square on a dark ground, then a frame with nothing bright.
        IxsaLioGesture gesture = IxsaLioGesture.getInstance();
        gesture.initialize(app);
        gesture.handInfotListener = handInfo -> System.out.println("Unity handInfo: " + handInfo);
        // The pixels are ARGB, with zero as the dark ground. Rows 10 to 29 and columns 20 to 39
        // are set white.
        int[] frame = new int[64 * 48];
        for (int y = 10; y < 30; y++) {
            Arrays.fill(frame, y * 64 + 20, y * 64 + 40, Color.WHITE);
        }
        gesture.processInt(frame, 64, 48);
        // An all-zero byte frame, which processing reports as no hand found.
        gesture.process(new byte[64 * 48], 64, 48);
        System.out.println("Unity licence check: " + gesture.isUserPermittedToRunService());

        // Bluetooth controller: the device's side is Robolectric's socket shadow.
        BluetoothConnection connection = new BluetoothConnection("00:11:22:33:44:55");
        // Capacity 64 with flushOnFull, so "ping" fits without waiting for a take.
        connection.openReader(1, 64, true);
        connection.startReading();
        shadowOf(connection.socket).getInputStreamFeeder().write("ping".getBytes(StandardCharsets.UTF_8));
        // Gives the read thread time to buffer "ping". takeBytes does not wait, so a slower thread
        // would yield fewer bytes.
        Thread.sleep(300);
        System.out.println("Unity took: " + new String(connection.takeBytes(1), StandardCharsets.UTF_8));
        connection.write("pong".getBytes(StandardCharsets.UTF_8));
        InputStream device = shadowOf(connection.socket).getOutputStreamSink();
        byte[] got = new byte[4];
        // read can return part of the data, so this loops until all 4 bytes arrive.
        for (int n = 0; n < got.length; ) {
            n += device.read(got, n, got.length - n);
        }
        System.out.println("Device got: " + new String(got, StandardCharsets.UTF_8));
        connection.close();
        // Lets the read loop end and send READING_STOPPED before the messages are printed.
        Thread.sleep(300);

        System.out.println("Unity messages:");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
