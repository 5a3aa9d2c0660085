/*
 * Stand-in for the vendor's licence library (cn.com.talvevo.license), which can't be had: a
 * small working replacement written from the project's calls. It always refuses.
 */
package cn.com.talvevo.license;

/**
 * The licence library's checked exception.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	LicenseException(String message) {
		super(message);
	}
}
