package com.brabelor.musiclib.v2.listener;

/**
 * Told when an adapter has changed data that the host should show again.
 */
public interface AdapterListener {
	void refreshAdapter();
}
