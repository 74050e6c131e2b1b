/*
 * Receives from asrManager the joined recognition text and the connection-test message.
 */
package com.calmetor.hellomano;

//语音识别结果transcript作为参数回调
public interface UnityasrEventCallback {
	void Speechcontent(String transcript);
	void Test1(String Test);
}
