/*
 * Implemented by components that want the network state, true when connected or connecting.
 */
package com.example.caminosantiago.service;

public interface ConnectivityObserver {
	public void manageNotification(boolean connectionEnabled);
}
