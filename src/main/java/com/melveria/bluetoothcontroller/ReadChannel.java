/*
 * Holds one reader's state: the stream its bytes come from, the buffer they wait in, and the
 * stopped flag that ends its reading.
 */
package com.melveria.bluetoothcontroller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * One reader of a connection: the bytes read from the connection's input wait in buffer until
 * Unity takes them. The readers of one input share it as their inputLock.
 */
final class ReadChannel {
	final int id;
	final int connectionId;
	volatile boolean stopped;
	final InputStream input;
	final Object inputLock;
	final ByteArrayOutputStream buffer;
	final boolean flushOnFull;
	private final int capacity;

	ReadChannel(int id, int connectionId, InputStream input, int capacity, boolean flushOnFull){
		this.id = id;
		this.connectionId = connectionId;
		this.input = input;
		// Using the stream itself as the lock makes takeBytes and every reader of this input
		// serialize on one object.
		this.inputLock = input;
		this.capacity = capacity;
		this.flushOnFull = flushOnFull;
		// capacity only sizes the first array, and the stream grows past it, so nothing here
		// enforces the limit. capacity() only exposes it.
		buffer = new ByteArrayOutputStream(capacity);
	}

	int capacity(){
		return capacity;
	}

	/**
	 * Keeps the byte and answers true when it is the first one waiting, so Unity is told once.
	 */
	boolean accept(byte b){
		buffer.write(b);
		// For example, after flush the next byte makes the size 1 and returns true. Later bytes
		// return false until the next flush.
		return buffer.size() == 1;
	}

	void flush(){
		buffer.reset();
	}
}
