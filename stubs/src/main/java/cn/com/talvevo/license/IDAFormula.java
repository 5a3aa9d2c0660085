/*
 * Stand-in for the vendor's licence library (cn.com.talvevo.license), which can't be had: a
 * small working replacement written from the project's calls. It always refuses.
 */
package cn.com.talvevo.license;

/**
 * The licence reader. This stand-in holds no licence format and accepts no licence: every
 * member throws LicenseException, whatever the path, file, setting or date.
 */
public class IDAFormula {

	private static final String REFUSED =
			"No licence can be read: this is a stand-in for the vendor's licence library, which always refuses";

	private IDAFormula() {
	}

	/** Always throws LicenseException. */
	public static IDAFormula getInstance(String licencePath) throws LicenseException {
		throw new LicenseException(REFUSED + " (" + licencePath + ")");
	}

	/** Always throws LicenseException. */
	public String getCustomValue(String key) throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	/** Always throws LicenseException (product name in the vendor's library). */
	public String getSystemValue1() throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	/** Always throws LicenseException (validity in the vendor's library). */
	public String getSystemValue3() throws LicenseException {
		throw new LicenseException(REFUSED);
	}

	/** Always throws LicenseException (maximum concurrent requests in the vendor's library). */
	public String getSystemValue4() throws LicenseException {
		throw new LicenseException(REFUSED);
	}
}
