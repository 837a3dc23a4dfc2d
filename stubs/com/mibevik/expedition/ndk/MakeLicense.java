/*
 * Stands in for the vendor's licence maker (libLICENSE.so behind MakeLicense). The licence check
 * stays in force: this stand-in always refuses and writes nothing.
 */
package com.mibevik.expedition.ndk;

public class MakeLicense {

	/**
	 * Would write the licence for the package at zipPath to licenseFile; always refuses.
	 */
	public boolean autoMakeLicense(String zipPath, String licenseFile) {
		return false;
	}
}
