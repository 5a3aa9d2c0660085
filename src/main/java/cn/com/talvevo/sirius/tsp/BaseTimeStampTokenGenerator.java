/*
 * Builds the TSTInfo structure of a time-stamp token from a request, a serial number and the time
 * service's current time, DER-encodes it, and passes the bytes to a subclass's
 * generateTimeStampToken to wrap and sign. Settings such as the ordering flag, TSA name, default
 * policy OID, digest OID and signed/unsigned attribute tables live in mutable fields and are set
 * through the constructor or setters before generate runs. The digest OID and attribute tables are
 * not read here; subclasses reach them through the getters.
 */
package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.time.TimeService;

import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;

public abstract class BaseTimeStampTokenGenerator implements
		TimeStampTokenGenerator {

	/**
	 * While false, the ordering field is left out of the TSTInfo rather than encoded as FALSE.
	 */
	private boolean ordering = false;

	private GeneralName tsa = null;

	/**
	 * Default policy for requests that name none; it must hold a parseable OID before generate
	 * runs, because it is parsed even when the request overrides it.
	 */
	private String tsaPolicyOID = null;

	private String digestOID;

	private AttributeTable signedAttr;

	private AttributeTable unsignedAttr;

	protected BaseTimeStampTokenGenerator() {

	}

	public BaseTimeStampTokenGenerator(String digestOID, String tsaPolicyOID,
			AttributeTable signedAttr, AttributeTable unsignedAttr) {
		this();
		this.digestOID = digestOID;
		this.tsaPolicyOID = tsaPolicyOID;
		this.signedAttr = signedAttr;
		this.unsignedAttr = unsignedAttr;
	}

	public void setOrdering(boolean ordering) {
		this.ordering = ordering;
	}

	public boolean isOrdering() {
		return ordering;
	}

	public GeneralName getTsa() {
		return tsa;
	}

	public void setTsa(GeneralName tsa) {
		this.tsa = tsa;
	}

	public String getTsaPolicyOID() {
		return tsaPolicyOID;
	}

	public void setTsaPolicyOID(String tsaPolicyOID) {
		this.tsaPolicyOID = tsaPolicyOID;
	}

	public String getDigestOID() {
		return digestOID;
	}

	public void setDigestOID(String digestOID) {
		this.digestOID = digestOID;
	}

	public AttributeTable getSignedAttr() {
		return signedAttr;
	}

	public void setSignedAttr(AttributeTable signedAttr) {
		this.signedAttr = signedAttr;
	}

	public AttributeTable getUnsignedAttr() {
		return unsignedAttr;
	}

	public void setUnsignedAttr(AttributeTable unsignedAttr) {
		this.unsignedAttr = unsignedAttr;
	}

	/**
	 * Returns null, meaning no accuracy field, when the input is null or no component is positive,
	 * as with the no-arg TrustedTimeAccuracy of all -1s; otherwise each positive component becomes
	 * a DERInteger and the rest stay null, so (0, 500, -1) yields only millis 500.
	 */
	protected Accuracy convertToAccuracy(TrustedTimeAccuracy trustedAccuracy) {
		Accuracy accuracy = null;
		if (trustedAccuracy != null
				&& (trustedAccuracy.getSeconds() > 0
						|| trustedAccuracy.getMillis() > 0 || trustedAccuracy
						.getMacros() > 0)) {
			DERInteger seconds = null;
			if (trustedAccuracy.getSeconds() > 0) {
				seconds = new DERInteger(trustedAccuracy.getSeconds());
			}
			DERInteger millis = null;
			if (trustedAccuracy.getMillis() > 0) {
				millis = new DERInteger(trustedAccuracy.getMillis());
			}
			DERInteger micros = null;
			if (trustedAccuracy.getMacros() > 0) {
				micros = new DERInteger(trustedAccuracy.getMacros());
			}
			accuracy = new Accuracy(seconds, millis, micros);
		}
		return accuracy;
	}

	public TimeStampToken generate(TimeStampRequest request,
			BigInteger serialNumber, TimeService timeService, String provider)
			throws CSSException {

		DERObjectIdentifier digestAlgOID = new DERObjectIdentifier(request
				.getMessageImprintAlgOID());
		// The digest algorithm identifier carries explicit NULL parameters.
		AlgorithmIdentifier algID = new AlgorithmIdentifier(digestAlgOID,
				new DERNull());

		MessageImprint messageImprint = new MessageImprint(algID, request
				.getMessageImprintDigest());

		DERBoolean derOrdering = null;
		if (isOrdering()) {
			derOrdering = new DERBoolean(isOrdering());
		}

		DERInteger nonce = null;
		if (request.getNonce() != null) {
			nonce = new DERInteger(request.getNonce());
		}

		// The configured policy is parsed first and then replaced by the request's policy when the
		// request names one.
		DERObjectIdentifier tsaPolicy = new DERObjectIdentifier(
				getTsaPolicyOID());
		if (request.getReqPolicy() != null) {
			tsaPolicy = new DERObjectIdentifier(request.getReqPolicy());
		}

		try {
			TrustedTime genTime = timeService.getCurrentUTCTime();
			TrustedTimeAccuracy trustedAccuracy = genTime.getAccuracy();
			Accuracy accuracy = convertToAccuracy(trustedAccuracy);
			// Millisecond precision in UTC, so an instant of 0 is written as
			// "19700101000000.000Z".
			SimpleDateFormat dateF = new SimpleDateFormat(
					"yyyyMMddHHmmss.SSS'Z'");
			dateF.setTimeZone(new SimpleTimeZone(0, "Z"));
			String utcTimeString = dateF.format(new Date(genTime.getUtcTime()));
			DERGeneralizedTime generalizedTime = new DERGeneralizedTime(
					utcTimeString);

			TSTInfo tstInfo = new TSTInfo(tsaPolicy, messageImprint,
					new DERInteger(serialNumber), generalizedTime, accuracy,
					derOrdering, nonce, getTsa(), request.getExtensions());
			byte[] derEncodedTSTInfo = tstInfo.getEncoded("DER");
			return generateTimeStampToken(request, provider, derEncodedTSTInfo);
		} catch (TimeNotAvailiableException e) {
			throw e;
		} catch (CSSException e) {
			throw e;
		} catch (IOException e) {
			throw new CSSException("10700000", e);
		}
	}

	/**
	 * Subclasses receive the DER-encoded TSTInfo and must return the finished signed token, using
	 * the given provider name.
	 */
	protected abstract TimeStampToken generateTimeStampToken(
			TimeStampRequest request, String provider, byte[] derEncodedTSTInfo)
			throws CSSException;

}
