/*
 * Callback that passes on window focus changes, saying whether the window gained focus.
 */
package com.sr.flink.sa.visitus.interfaces;

public interface IOnFocusListenable {
	public void onWindowFocusChanged(boolean hasFocus);
}
