/*
 * When run, starts a read loop for each reader registered at that moment. It holds the registry
 * lock so the list cannot change midway.
 */
package com.melveria.bluetoothcontroller;

/**
 * Starts a ReadLoop for each reader registered when it runs.
 */
final class ReaderStarter implements Runnable {
	private final ReaderRegistry registry;

	ReaderStarter(ReaderRegistry registry){
		this.registry = registry;
	}

	@Override
	public void run(){
		synchronized(registry.lock){
			for(int i = 0; i < registry.readerCount(); i++){
				registry.startReader(registry.getReaderAt(i));
			}
		}
	}
}
