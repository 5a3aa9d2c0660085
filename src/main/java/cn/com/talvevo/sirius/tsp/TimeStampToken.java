package cn.com.talvevo.sirius.tsp;

import java.io.IOException;

import org.bouncycastle.cms.CMSSignedData;

/**
 * A time-stamp token: CMS signed data over a TSTInfo, checked as BouncyCastle checks it.
 */
public class TimeStampToken {

	private final org.bouncycastle.tsp.TimeStampToken token;

	public TimeStampToken(CMSSignedData signedData) throws TSPException, IOException {
		try {
			token = new org.bouncycastle.tsp.TimeStampToken(signedData);
		} catch (org.bouncycastle.tsp.TSPException e) {
			throw new TSPException("10700000", "not a time-stamp token", e);
		}
	}

	public CMSSignedData toCMSSignedData() {
		return token.toCMSSignedData();
	}
}
