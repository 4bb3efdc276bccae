package com.sr.flink.sa.visitus.network;

import java.util.Locale;

import org.apache.http.NameValuePair;

/**
 * Every value is kept as a string; the typed constructors fix its text form.
 */
public class EnhancedNameValuePair implements NameValuePair {
	private final String m_name;
	private final String m_value;

	/**
	 * Constructor
	 * @param a_Name name
	 * @param a_Value value
	 */
	public EnhancedNameValuePair(String a_Name, String a_Value) {
		m_name = a_Name;
		m_value = a_Value;
	}

	/**
	 * Constructor
	 * @param a_Name name
	 * @param a_Value integer
	 */
	public EnhancedNameValuePair(String a_Name, int a_Value) {
		m_name = a_Name;
		m_value = Integer.toString(a_Value);
	}

	/**
	 * Constructor
	 * @param a_Name name
	 * @param a_Value long
	 */
	public EnhancedNameValuePair(String a_Name, long a_Value) {
		m_name = a_Name;
		m_value = Long.toString(a_Value);
	}

	/**
	 * Constructor
	 * @param a_Name name
	 * @param a_Value boolean
	 */
	public EnhancedNameValuePair(String a_Name, boolean a_Value) {
		m_name = a_Name;
		m_value = Boolean.toString(a_Value);
	}

	/**
	 * Constructor
	 * @param a_Name name
	 * @param a_Value double
	 */
	public EnhancedNameValuePair(String a_Name, double a_Value) {
		m_name = a_Name;
		// Rounded to two decimals with Locale.US so the separator is always a dot, e.g. 3.14159
		// gives "3.14" and 2.5 gives "2.50".
		m_value = String.format(Locale.US, "%.2f", a_Value);
	}

	/**
	 * Returns the name.
	 * 
	 * @return String name of the parameter
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Returns the value.
	 * 
	 * @return String value of the parameter
	 */
	public String getValue() {
		return m_value;
	}
}
