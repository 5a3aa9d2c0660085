package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.Serializable;
import java.util.List;

/**
 * 签名处理接口
 */
public interface SignHandler extends Serializable {

    /**
     * 设置签名者的签名证书
     *
     * @param signerSignCert 签名者的签名证书
     */
    public void setSignerPublicCert(X509Cert signerSignCert);

    /**
     * 设置CA签发的上级证书链
     *
     * @param theCertChain CA签发的上级证书链
     */
    public void setIssuerCertChain(List<X509Cert> theCertChain);

    /**
     * 设置签名时所要的用到的私钥
     *
     * @param aPrivateKey 签名时所要的用到的私钥
     */
    public void setPrivateKey(JKey aPrivateKey);

    /**
     * 设置摘要算法
     *
     * @param algEncDigest 摘要算法
     */
    public boolean setDigestAlgorithm(String algEncDigest);

    /**
     * 设置是否包含签名证书
     *
     * @param flag 是否包含签名证书
     */
    public void setContainSignerCert(boolean flag);

    /**
     * 设置是否包含明文信息
     *
     * @param flag 是否包含明文信息
     */
    public void setContainContent(boolean flag);

    /**
     * 设置签名属性
     *
     * @param asn1SetToCades 签名属性
     */
    public void setSignedAttributes(ASN1Set asn1SetToCades);

    //----------
    // getters
    //----------

    /**
     * 获取消息摘要加密算法标识
     *
     * @return 消息摘要加密算法标识
     */
    public String getDigestEncryptionAlgorithm();

    /**
     * 获取签名原文
     *
     * @return 签名原文
     */
    public byte[] getHashData();

    /**
     * 获取签名证书
     *
     * @return 签名证书
     */
    public X509Cert getSignerPublicCert();

    /**
     * 获取签名数据
     *
     * @return 签名数据
     */
    public byte[] getSignedData();

    /**
     * 获取签名数据类型
     *
     * @return 签名数据类型
     */
    public String getSignedDataType();

    /**
     * 获取签名私钥
     *
     * @return 签名私钥
     */
    public JKey getSignerPrivateKey();

    /**
     * 执行原始数据签名
     *
     * @param session 会话对象
     * @param data    原始数据
     * @return 签名数据
     */
    public byte[] excuteSourceDataSign(Session session, byte[] data) throws CSSException;

    /**
     * 执行数字摘要数据签名
     *
     * @param session    会话对象
     * @param digestData 摘要数据
     * @return 签名数据
     */
    public byte[] excuteDigestDataSign(Session session, byte[] digestData) throws CSSException;

}
