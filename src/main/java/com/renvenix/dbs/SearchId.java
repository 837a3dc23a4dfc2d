/*
 * Declares three native methods, to open a path, read bytes by id and length, and close.
 */
package com.renvenix.dbs;

public class SearchId {
	public native void ggpClose();

	public native int ggpOpen(String path);

	public native byte[] getTextFromLibReturnByte(int resId, int len);
}
