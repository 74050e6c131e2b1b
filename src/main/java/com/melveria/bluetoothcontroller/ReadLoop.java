/*
 * Polls one ReadChannel's input stream byte by byte on its own thread until the channel's stopped
 * flag is set, sending ReadEvent notifications tagged with the reader id. On exit it removes the
 * reader from its connection's registry and marks the registry stopped if no readers remain, then
 * sends READING_STOPPED.
 */
package com.melveria.bluetoothcontroller;

import android.util.Log;

import java.io.IOException;

final class ReadLoop implements Runnable {
	private ReadChannel reader;
	public ReadLoop(ReadChannel reader){
		this.reader = reader;
	}
	@Override
	public final void run() {

    	while(!reader.stopped) {
    		
    		try {	
    			if(reader.input.available() > 0) {
	    		
    				// inputLock serializes this read with other users of the buffer. When the
    				// buffer is full, no byte is read unless flushOnFull lets flush make room.
    				synchronized(reader.inputLock) {
		    			if(reader.buffer.size() < reader.capacity()){
		    				int c = reader.input.read();
			    			if(c>=0){
			    				if(reader.accept((byte)c))
			    					ReadEvent.DATA_AVAILABLE.send(reader.id);
			    			}
		    			} else if(reader.flushOnFull) {
		    				reader.flush();
		    			}
	    			}
    			}
    		} catch (IOException e) {
    			Log.w("PLUGIN . UNITY", "failed while reading/receiving data", e);
    			if(!this.reader.stopped){
        			ReadEvent.READING_ERROR.send(reader.id, e.getClass().getName() + ": " + e.getMessage());
    			}
    		} 
    	}
    	
    	final ReaderRegistry registry = ReaderHub.getRegistry(reader.connectionId);
    	if(registry != null) {
	    	synchronized(registry.lock) {
        		registry.removeReader(this.reader.id);
        		if(registry.readerCount() == 0){
        			registry.markStopped();
        		}
    		}
    	}
		ReadEvent.READING_STOPPED.send(reader.id);
	}
}
