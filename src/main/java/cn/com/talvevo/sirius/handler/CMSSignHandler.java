/*
 * Produces a CMS signed-data structure over raw input, using the key, certificates and digest
 * configured on the base class, and stamps it with a signing time. excuteSourceDataSign adds the
 * signer certificate, then the issuer chain, then the signer with a mechanism built from the
 * digest and key type. It then generates the encoding, returns it and keeps a copy for
 * getSignedData.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.cms.CMSSignedData;

import java.io.IOException;
import java.util.Date;

/**
 * CMS 签名处理器
 */
public class CMSSignHandler extends AbstractSignHandler {
    private static final long serialVersionUID = -4346944692600072878L;
    private int cmsVersion = 1;
    private int cmsVersion4SignerInfo = 1;

    /**
     * Set when the handler is created, so unless setSignedTime is called the embedded time is the
     * construction time, not the time excuteSourceDataSign runs.
     */
    private Date signedTime = new Date();

    /**
     * 获取签名时间
     *
     * @return the signedTime
     */
    public Date getSignedTime() {
        return signedTime;
    }

    /**
     * 设置签名时间
     *
     * @param signedTime the signedTime to set
     */
    public void setSignedTime(Date signedTime) {
        this.signedTime = signedTime;
    }

    @Override
    public byte[] excuteDigestDataSign(Session session, byte[] srccontext) throws CSSException {
        return null;
    }

    /**
     * setPrivateKey and setSignerPublicCert must be called first; the digest comes from
     * setDigestAlgorithm or the SHA-1 default.
     */
    @Override
    public byte[] excuteSourceDataSign(Session session, byte[] src)
            throws CSSException {
        try {
            JKey signPrivateKey = getSignerPrivateKey();
            X509Cert signPublicCert = getSignerPublicCert();

            CMSSignedData cmsSignedData = new CMSSignedData(session);
            cmsSignedData.setSignedTime(signedTime);
            //设置签名者证书
            cmsSignedData.addSignerCert(signPublicCert);

            // 设置签发者证书链
            for (int i = 0; getIssuerPublicCertChain() != null && i < getIssuerPublicCertChain().size(); i++) {
                // Issuer certificates are added after the signer certificate, in list order; if
                // the chain is null, the loop is skipped.
                cmsSignedData.addSignerCert(getIssuerPublicCertChain().get(i));
            }

            // 使用摘要和签名算法初始化签名算法
            Mechanism signMechanism = new Mechanism(getMechanism(getDigestAlgorithm(), getEncrypAlgorithm(signPrivateKey)));


            // The mechanism passed here combines the digest with the key's encryption identifier,
            // for example SHA-256 with an RSA key gives "SHA256withRSAEncryption".
            cmsSignedData.addSigner(signPrivateKey, signPublicCert, signMechanism);

            cmsSignedData.generate(src, true, true, true);
            byte[] result = cmsSignedData.getSignedDataForByte();
            // Stored as well as returned, so getSignedData on the handler reflects the last
            // signature produced.
            setSignedData(result);
            return result;
        } catch (PKIException e) {
            // PKIException and IOException are both wrapped with the same code and message, so
            // callers see one CSSException type for either failure.
            throw new CSSException("10701003", "P7SignHandler.excuteSign()",
                    "签名出现异常！", e);
        } catch (IOException e) {
            throw new CSSException("10701003", "P7SignHandler.excuteSign()",
                    "签名出现异常！", e);
        }
    }
}
