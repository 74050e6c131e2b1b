/*
 * Opens an RFCOMM socket to a paired device in the constructor and keeps its input and buffered
 * output for the life of the connection. Readers added by openReader all read that one input, and
 * they begin only when startReading asks the registry to start them. Unity then pulls each
 * reader's bytes with takeBytes. Writes run on one background thread, so the caller never blocks
 * on the socket. close flags every reader as stopped, stops the writer from taking new tasks and
 * closes the socket.
 */
package com.melveria.bluetoothcontroller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plug-in's start, which Unity makes through AndroidJavaObject with a paired device's address:
 * an RFCOMM link to the device, its readers and one writer thread.
 */
public final class BluetoothConnection {
	/**
	 * The standard Serial Port Profile service UUID, looked up on the remote device when
	 * connecting.
	 */
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	final BluetoothSocket socket;
	private final InputStream input;
	private final BufferedOutputStream output;
	final ReaderRegistry registry;
	/**
	 * A single thread, so queued writes run one at a time in the order write was called.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();

	public BluetoothConnection(String address) throws IOException {
		socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
				.createRfcommSocketToServiceRecord(SERIAL_PORT);
		// Blocks until the link is up. A failure throws IOException out of the constructor, so no
		// connection object is made.
		socket.connect();
		input = socket.getInputStream();
		output = new BufferedOutputStream(socket.getOutputStream());
		registry = ReaderHub.newRegistry(this);
	}

	public void openReader(int readerId, int capacity, boolean flushOnFull){
		registry.putReader(readerId, new ReadChannel(readerId, registry.connectionId, input, capacity, flushOnFull));
	}

	public void startReading(){
		registry.ensureStarted();
	}

	/** The bytes waiting in the reader's buffer, which it then empties. */
	public byte[] takeBytes(int readerId){
		ReadChannel reader = registry.getReader(readerId);
		// The lock is the shared input stream itself. Copy and reset therefore happen with no
		// other holder of that lock adding a byte between them.
		synchronized(reader.inputLock){
			byte[] bytes = reader.buffer.toByteArray();
			reader.flush();
			return bytes;
		}
	}

	public void write(byte[] data){
		final WriteTask task = new WriteTask(output, data, this);
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.out.write(task.data);
					task.out.flush();
				} catch (IOException e) {
					// A failed write is only logged. The caller has already returned and is never
					// told.
					Log.w("PLUGIN . UNITY", "failed while writing data", e);
				}
			}
		});
	}

	/** Stops the readers, lets the writes given so far finish and closes the socket. */
	public void close() throws IOException {
		synchronized(registry.lock){
			for(int i = 0; i < registry.readerCount(); i++){
				registry.getReaderAt(i).stopped = true;
			}
		}
		writer.shutdown();
		socket.close();
	}
}
