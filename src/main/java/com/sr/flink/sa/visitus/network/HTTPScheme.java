/*
 * Maps each supported URL scheme to its lowercase text, read back through getScheme.
 */
package com.sr.flink.sa.visitus.network;

/**
 * 
 * Enumerate URL schemes
 * 
 */

public enum HTTPScheme {

	HTTP("http"), HTTPS("https");

	private String m_scheme;

	private HTTPScheme(String a_Scheme) {
		this.m_scheme = a_Scheme;
	}

	public String getScheme() {
		return this.m_scheme;
	}
}
