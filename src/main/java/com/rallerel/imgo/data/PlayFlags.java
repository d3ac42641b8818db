/*
 * Keeps one shared enabled flag behind a lazily created singleton; the flag is false until
 * setEnabled(true) is called.
 */
package com.rallerel.imgo.data;

/**
 * 需要单例化的临时变量
 * 
 */
public class PlayFlags {

	private static PlayFlags instance;

	public static PlayFlags getInstance() {
		if (instance == null) {
			instance = new PlayFlags();
		}
		return instance;
	}

	boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
