/*
 * Tracks the ReadChannels of one Bluetooth connection by reader id, together with whether reading
 * is active. Every access is guarded by the public lock, which ReadLoop holds across removeReader,
 * readerCount and markStopped; Java monitors are reentrant, so the nested locking works.
 * startReader spawns one ReadLoop thread per channel, while ensureStarted spawns a ReaderStarter
 * thread only when reading is not already active.
 */
package com.melveria.bluetoothcontroller;

import android.util.SparseArray;

final class ReaderRegistry {
	final SparseArray<ReadChannel> readers;
	private boolean reading;
	private BluetoothConnection link;
	public final Object lock;
	public final int connectionId;
	
	public ReaderRegistry(BluetoothConnection link, int connectionId){
		this.link = link;
		reading = false;
		readers = new SparseArray<>();
		lock = new Object();
		this.connectionId = connectionId;
	}
	
	/**
	 * Counts as reading only when the flag is set and at least one reader is registered, so an
	 * empty registry lets ensureStarted start again.
	 */
	private boolean isReading(){
		synchronized(lock){
		if(this.readers.size() > 0 && this.reading)
				return true;
				
			return false;
		}
	}
    
	   public final ReadChannel getReader(int readerId) {
           synchronized(lock){                         
               return this.readers.get(readerId);
           
           }
	   }
	 
	   public final void removeReader(int readerId){
		   synchronized(lock){
           if(this.readers.get(readerId) != null)
               this.readers.remove(readerId);
           }
       }

       public final void putReader(int readerId, ReadChannel reader) {
           synchronized(lock){
           this.readers.put(readerId, reader);
           }
       }
       
       final public void startReader(ReadChannel reader){
    	   synchronized(lock) {
    		   // Marks reading even when no reader is registered; the new thread then runs
    		   // ReadLoop outside this lock.
    		   this.reading = true;
    		   
	    		final Thread readerThread = new Thread(new ReadLoop(reader));
	    		readerThread.start();
    	   }
	       }
       
       public final int readerCount(){
    	   synchronized(lock){
           return this.readers.size();
    	   }
       }
      public final ReadChannel getReaderAt(int position){
    	  synchronized(lock){
    	  // position is an index into the keys sorted by ascending id, not a reader id: with ids 7
    	  // and 3 registered, position 0 returns reader 3.
    	  int key = this.readers.keyAt(position);
    	  return this.readers.get(key);
    	  }
      }
      
      public final void ensureStarted(){
    	  synchronized(lock){
    		  if(!this.isReading()){
    			  // Set before the thread starts, so while readers are registered a second call
    			  // does not spawn another starter.
    			  this.reading = true;
        		  final Thread readerStarter = new Thread(new ReaderStarter(this));
        		  readerStarter.start();
        	  }
    	  }
      }
      public final void markStopped(){
    	  synchronized(lock){
    	  this.reading = false;
    	  }
      }
}
