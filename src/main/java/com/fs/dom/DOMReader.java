package com.fs.dom;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Hands out the DOM parser factory; callers set the features they need on it.
 */
public class DOMReader {

	/**
	 * Each call builds a new factory, so features one caller sets never reach another.
	 */
	public static DocumentBuilderFactory getDocumentBuilderFactory() {
		return DocumentBuilderFactory.newInstance();
	}
}
