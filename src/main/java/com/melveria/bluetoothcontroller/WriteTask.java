/*
 * Bundles a buffered output stream, the bytes to write to it and the owning BluetoothConnection
 * into one value.
 */
package com.melveria.bluetoothcontroller;

import java.io.BufferedOutputStream;

final class WriteTask {
   BufferedOutputStream out;
   byte[] data;
   final BluetoothConnection connection;
   
   public WriteTask(BufferedOutputStream out, byte[] data, BluetoothConnection connection){
	   this.data = data;
	   this.out = out;
	   this.connection = connection;
   }
	

}
