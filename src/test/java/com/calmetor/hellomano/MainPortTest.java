/*
 * Drives MainPort under Robolectric: launch, registering Unity's speech callback, the microphone
 * permission flow, dictation results and the JSON parser. Each test starts from a fresh activity,
 * a reset manager singleton, an empty UnityPlayer.messages and the speech system property, which
 * supplies the space-separated words the recognizer hears. The callback records what MainPort
 * hands to Unity, so the assertions compare plain string lists.
 */
package com.calmetor.hellomano;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPortTest {
    private MainPort app;
    /**
     * Every transcript and Test1 text handed to Unity, in order of arrival. Test1 texts carry a
     * prefix to tell them apart.
     */
    private final List<String> unity = new ArrayList<>();
    private final UnityasrEventCallback callback = new UnityasrEventCallback() {
        public void Speechcontent(String transcript) {
            unity.add(transcript);
        }

        public void Test1(String test) {
            unity.add("Test1 " + test);
        }
    };

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, and throws
     * NoSuchFieldException when the field is absent.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Before
    public void launch() throws Exception {
        // The singleton outlives the activity of an earlier test in this JVM.
        Field single = asrManager.class.getDeclaredField("asrManager");
        single.setAccessible(true);
        single.set(null, null);
        // UnityPlayer.messages is static, so it is cleared to keep earlier tests' messages out of
        // the assertions.
        UnityPlayer.messages.clear();
        // Three space-separated words become three results; see speechGivesAllTextSoFarInOrder.
        System.setProperty("speech", "今天 天气 很好");
        // setupActivity runs onCreate through onResume, which makes the manager and sends Unity
        // the init message.
        app = Robolectric.setupActivity(MainPort.class);
    }

    private void listenWithPermission() {
        app.setUnityasrEventCallback(callback);
        app.initMsr();
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // The permission is granted before starting, so the recognizer listens instead of asking
        // again.
        app.unityStartSpeech();
    }

    @Test
    public void launchShowsUnityPlayerMakesManagerAndTellsUnity() throws Exception {
        ViewGroup content = app.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(asrManager.getasrManager(app), field(app, "masrManager"));
        assertEquals(List.of("iFlytekASRController.InitCallBack: 初始化成功了"), UnityPlayer.messages);
    }

    @Test
    public void callbackIsRegisteredOnlyAfterOnCreate() throws Exception {
        // A MainPort that never ran onCreate must not reach the shared manager. Its callback stays
        // null until the launched activity sets it.
        new MainPort().setUnityasrEventCallback(callback);
        assertEquals(null, field(field(app, "masrManager"), "mCallback"));
        app.setUnityasrEventCallback(callback);
        assertSame(callback, field(field(app, "masrManager"), "mCallback"));
    }

    @Test
    public void initMsrAsksForRecordAudioAndSetsRecognizerUp() throws Exception {
        app.initMsr();
        PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        // Code 1 is also the request code that onRequestPermissionsResult is called with below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {RECORD_AUDIO}, request.requestedPermissions);
        SpeechRecognizer iat = (SpeechRecognizer) field(field(app, "masrManager"), "mIat");
        assertEquals("iat", iat.getParameter("domain"));
        assertEquals("zh_cn", iat.getParameter("language"));
        assertEquals("mandarin", iat.getParameter("accent"));
        assertEquals("cloud", iat.getParameter("engine_type"));
    }

    @Test
    public void speechGivesAllTextSoFarInOrder() {
        listenWithPermission();
        // Each result is appended and the whole text so far is sent: "今天", then "今天天气", then
        // "今天天气很好".
        assertEquals(List.of("今天", "今天天气", "今天天气很好"), unity);
        assertTrue(ShadowToast.showedToast("语音识别开始"));
        assertTrue(ShadowToast.showedToast("语音识别完成"));
    }

    @Test
    public void repeatedSnReplacesItsTextInPlace() {
        listenWithPermission();
        System.setProperty("speech", "明天");
        app.unityStartSpeech();
        // The new session's single result reuses the first result's sn. It replaces "今天" in place
        // while the later pieces stay, giving "明天天气很好".
        assertEquals("明天天气很好", unity.get(unity.size() - 1));
    }

    @Test
    public void listeningWithoutPermissionOnlyAsksAgain() {
        app.setUnityasrEventCallback(callback);
        app.initMsr();
        PermissionsRequest first = shadowOf(app).getLastRequestedPermission();
        app.unityStartSpeech();
        // Starting without the permission issues a fresh request with the same code and sends
        // nothing to Unity.
        assertNotSame(first, shadowOf(app).getLastRequestedPermission());
        assertEquals(1, shadowOf(app).getLastRequestedPermission().requestCode);
        assertTrue(unity.isEmpty());
        assertFalse(ShadowToast.showedToast("语音识别开始"));
    }

    @Test
    public void refusalShowsToastAndGrantOnlyLogs() {
        // A grant shows no toast; only the refusal below does.
        app.onRequestPermissionsResult(1, new String[] {RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        app.onRequestPermissionsResult(1, new String[] {RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("您拒绝了录音权限，请手动去应用->设置,修改权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proxyDemoReachesUnity() {
        app.setUnityasrEventCallback(callback);
        app.unityProxyDemo();
        assertEquals(List.of("Test1 连通成功了"), unity);
    }

    @Test
    public void beginTestAdds() {
        assertEquals(5, asrManager.getasrManager(app).beginTest(2, 3));
    }

    @Test
    public void parserKeepsWhatWasReadBeforeAFault() {
        // The second entry lacks "cw", so parsing stops after "今天". The truncated JSON fails
        // before any word, giving "".
        assertEquals("今天", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"今天\"}]},{\"bg\":1}]}"));
        assertEquals("", JsonParser.parseIatResult("{\"ws\":[{\"cw\""));
    }
}
