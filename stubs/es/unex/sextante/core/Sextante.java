// Stand-in for SEXTANTE's text lookup: a key's text in texts.properties, else the key.
package es.unex.sextante.core;

import java.util.ResourceBundle;

public class Sextante {

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("texts");

	public static String getText(String key) {
		return TEXTS.containsKey(key) ? TEXTS.getString(key) : key;
	}
}
