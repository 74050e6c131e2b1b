/*
 * Wraps the iFlytek SpeechRecognizer as a process-wide singleton tied to an Activity. Initasr
 * requests microphone permission, registers the app id, and creates and configures the recognizer
 * for cloud Mandarin dictation. getBeginListen then starts listening once permission has been
 * granted. Each result chunk arrives through mRecognizerLis and is stored under its sn, and the
 * joined text of all stored chunks is pushed to the callback, which setCallback must have set
 * beforehand.
 */
package com.calmetor.hellomano;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class asrManager {
    /**
     * Both fields are static, so calling the constructor directly replaces the Activity that the
     * existing singleton uses.
     */
    private static asrManager asrManager;
    private static Activity  activity;
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private UnityasrEventCallback mCallback;
    
    
     
//听写结果回调接口
    RecognizerListener mRecognizerLis = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {

        }

        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入

        }

        public void onError(SpeechError error) {

        }

        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        // Runs for every chunk, including the last one, and each call re-sends the whole
        // accumulated text.
        public void onResult(RecognizerResult results, boolean isLast) {
           printResult(results);
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public  asrManager(Activity anActivity) {
        activity = anActivity;
    }
    /**
     * Only the first call's Activity builds the instance; later calls return that same instance
     * unchanged.
     */
    public static asrManager getasrManager(Activity anActivity) {
        if (asrManager == null) {
            asrManager = new asrManager(anActivity);
        }
        return asrManager;
    }


    public void Initasr(){
    	Log.i("@@@","语音初始化+获取权限 ");
		//获取录音权限
    	getPermission();
      //1.创建SpeechRecognizer对象
      SpeechUtility.createUtility(activity, "appid=YOUR_APP_ID");
      // With a null init listener, initialization status is not reported. mIat stays null until
      // this line runs.
      mIat = SpeechRecognizer.createRecognizer(activity, null);
      //2.设置听写参数
       mIat.setParameter("domain", "iat");
      mIat.setParameter("language", "zh_cn");
      mIat.setParameter("accent","mandarin");
         // 设置听写引擎
      mIat.setParameter("engine_type", "cloud");


    }


    /**
     * For example, sn 1 with text A and then sn 2 with text B send A and then AB. If the JSON
     * fails to parse, sn stays null and the text is stored under the null key.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

		//回调给Unity
         mCallback.Speechcontent(resultBuffer.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "语音识别完成", Toast.LENGTH_SHORT).show();
            }
        });



    }
    //获取各类权限
    public void getPermission(){
    	Log.d("@@@","开始获取各类权限 ");
		//获取录音权限
        activity.requestPermissions(new String[]{
                android.Manifest.permission.RECORD_AUDIO},1);
        Log.d("@@@","各类权限获取成功 ");
    }

    public void getBeginListen() {
    	Log.d("@@@","开始判断权限是否获取 ");
        // Without RECORD_AUDIO this only asks again and returns. Listening has to be requested
        // again after the grant, because the permission callback does not restart it.
        if (activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			Log.d("@@@","正在请求权限 ");
			activity.requestPermissions(new String[]{
              android.Manifest.permission.RECORD_AUDIO},1);
        }else {
            mIat.startListening(mRecognizerLis);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "语音识别开始", Toast.LENGTH_LONG).show();
                }
            });

            }
            
           
            
        }
 

  //测试Proxydemo
  public void connected(){
  Log.d("@@@","SetListenerCB start ");
  				 mCallback.Test1("连通成功了");
               Log.d("@@@","SetListenerCB end ");
  }
  public void setCallback(UnityasrEventCallback callback)
    {
   Log.d("@@@","UnitasrEventCallback setCallback start ");
		mCallback = callback;          
   Log.d("@@@","UnityasrEventCallback setCallback end ");
    }
    /**
     * Returns the int sum, which wraps on overflow: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
     */
    public int beginTest( int a ,int b)
    {
                        return a+b;
    }

}
