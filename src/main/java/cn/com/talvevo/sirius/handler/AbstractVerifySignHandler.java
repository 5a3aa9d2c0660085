/*
 * Base for handlers that verify signatures. Its protected fields hold what a subclass extracts
 * from signed data: the signer certificate, algorithm names, digest, original text, timestamp date
 * and all embedded certificates. The public getters expose these values to callers once
 * verification has run. Two helpers turn dotted OID strings into the algorithm names used to fill
 * those fields.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 验签处理器抽象类
 */
public abstract class AbstractVerifySignHandler implements VerifySignHandler {
    protected X509Cert signerCert = null;
    protected String dsalg = null;
    protected String digestalg = null;
    protected byte[] digestdata = null;
    protected Date tsaDate = null;
    protected byte[] oritext = null;
    protected boolean includeCert = false;
    /**
     * 签名中所包含的所有证书,包括签名证书和中间证书
     */
    protected List<X509Cert> allOfCertsInSignedData = new ArrayList<X509Cert>();


    public String getDigestAlg() {
        return digestalg;
    }

    public byte[] getDigestData() {
        return digestdata;
    }

    public boolean isIncludeCert() {
        return includeCert;
    }

    public byte[] getOriText() {
        return oritext;
    }

    public String getDsAlg() {
        return dsalg;
    }

    public Date getTsaDate() {
        return tsaDate;
    }

    public X509Cert getSignerCert() {
        return signerCert;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show up in the handler.
     */
    public List<X509Cert> getAllOfCertsInSignedData() {
        return allOfCertsInSignedData;
    }

    /**
     * Null or empty input gives an empty string, and any non-empty identifier not listed, for
     * example "1.2.3", falls back to "SHA-1"; the SM3 identifier maps to "SM3".
     */
    protected String getDigAlgName(String vDigAlgID) {
        if (vDigAlgID == null || vDigAlgID.length() == 0)
            return "";
        if (vDigAlgID.equals("1.2.840.113549.2.2")) {
            return "MD2";
        } else if (vDigAlgID.equals("1.2.840.113549.2.5")) {
            return "MD5";
        } else if (vDigAlgID.equals("1.3.14.3.2.26")) {
            return "SHA-1";
        } else if (vDigAlgID.equals("2.16.840.1.101.3.4.2.4")) {
            return "SHA-224";
        } else if (vDigAlgID.equals("2.16.840.1.101.3.4.2.1")) {
            return "SHA-256";
        } else if (vDigAlgID.equals("2.16.840.1.101.3.4.2.2")) {
            return "SHA-384";
        } else if (vDigAlgID.equals("2.16.840.1.101.3.4.2.3")) {
            return "SHA-512";
        } else if (vDigAlgID.equals("1.2.156.10197.1.401")) {
            return "SM3";
        } else
            return "SHA-1";
    }

    /**
     * Follows the same pattern as getDigAlgName: empty for null or empty input, "ECC" only for the
     * EC public-key identifier, and "RSA" for both the RSA identifier and any unknown one.
     */
    protected String getEncAlgName(String vEncAlgID) {
        if (vEncAlgID == null || vEncAlgID.length() == 0)
            return "";
        if (vEncAlgID.equals("1.2.840.113549.1.1.1")) {
            return "RSA";
        } else if (vEncAlgID.equals("1.2.840.10045.2.1")) {
            return "ECC";
        } else
            return "RSA";
    }

}
