/*
 * Hosts the Unity player and bridges it to the shared asrManager speech recognizer. onCreate
 * fetches the singleton and posts an init message to the Unity object iFlytekASRController. The
 * public methods then pass a callback, initialization, listening and a connection test on to the
 * manager. Initialization must run before listening, because the recognizer object is only created
 * there.
 */
package com.calmetor.hellomano;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class MainPort extends UnityPlayerActivity {
    private asrManager masrManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取asr单例类
        masrManager = asrManager.getasrManager(this);

        // UnitySendMessage addresses a GameObject name and a method name and passes the string as
        // the argument, so both names must match the Unity side exactly.
        UnityPlayer.UnitySendMessage("iFlytekASRController","InitCallBack","初始化成功了");
    }
    
           public void setUnityasrEventCallback( UnityasrEventCallback callback)
    	{
			Log.d("@@@","setUnityBatteryEventCallback callback ========= "+callback);
            // The manager is only assigned in onCreate, so a callback passed in before that is
            // dropped.
            if(masrManager!=null)
            {
                //监听asr事情函数
				masrManager.setCallback(callback);
            }

    	}
        
        public void initMsr(){
            Log.e("@@@","manager init!");
             masrManager.Initasr();
             
        }

        /**
         * Depends on initMsr having run, since getBeginListen uses the recognizer that Initasr
         * creates.
         */
        public void unityStartSpeech(){
             masrManager.getBeginListen();
        }
    
       @Override
    //权限相关请求的回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
         // Code 1 is the request code asrManager uses for RECORD_AUDIO; all other codes are
         // ignored.
         switch (requestCode) {
             case 1: {
                 // If request is cancelled, the result arrays are empty.
                 if ((grantResults.length > 0)
                         && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                     Log.d("@@@","进入获取权限成功的回调了 ");

                 } else {
                     //没授权

                     Log.d("@@@","进入获取权限失败的回调了 ");
                     runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainPort.this, "您拒绝了录音权限，请手动去应用->设置,修改权限", Toast.LENGTH_SHORT).show();
                        }
                        });

                 }
                 }
         }
     }

    //测试ProxyDemo也返回值给Unity
    public void unityProxyDemo()
    {
        Log.e("@@@","ProxyDemo start ");
        // Calls Test1 on the registered callback, so setUnityasrEventCallback must have been
        // called before this.
        masrManager.connected();
    }



}
