/*
 * Turns each reader event into a UnitySendMessage call whose method is the constant's name, always
 * on the BluetoothController object.
 */
package com.melveria.bluetoothcontroller;

import com.unity3d.player.UnityPlayer;

/**
 * What a reader tells Unity: the event is the method of GAME_OBJECT, the reader id (and a text) the
 * message.
 */
enum ReadEvent {
	DATA_AVAILABLE, READING_ERROR, READING_STOPPED;

	static final String GAME_OBJECT = "BluetoothController";

	void send(int readerId){
		UnityPlayer.UnitySendMessage(GAME_OBJECT, name(), String.valueOf(readerId));
	}

	void send(int readerId, String text){
		// For example, reader 7 with the text "java.io.IOException: gone" sends
		// "7|java.io.IOException: gone".
		UnityPlayer.UnitySendMessage(GAME_OBJECT, name(), readerId + "|" + text);
	}
}
