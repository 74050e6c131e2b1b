/*
 * Keeps one process-wide table from connection id to registry, locked on the table itself so ids
 * and lookups stay consistent across threads.
 */
package com.melveria.bluetoothcontroller;

import android.util.SparseArray;

/**
 * The ReaderRegistry of each connection, by connection id.
 */
final class ReaderHub {
	private static final SparseArray<ReaderRegistry> registries = new SparseArray<>();

	static ReaderRegistry getRegistry(int connectionId){
		synchronized(registries){
			return registries.get(connectionId);
		}
	}

	/** Gives a new connection its id and registry. */
	static ReaderRegistry newRegistry(BluetoothConnection link){
		synchronized(registries){
			// Nothing here removes a registry, so the size is always the next unused id: 0, then
			// 1, then 2.
			ReaderRegistry registry = new ReaderRegistry(link, registries.size());
			registries.put(registry.connectionId, registry);
			return registry;
		}
	}
}
