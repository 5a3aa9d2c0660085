package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * 实现对称加密功能
 */
public class SymmetricalBusinessHandler {

    /**
     * 对称加密数据
     *
     * @param session   会话对象
     * @param key       对称密钥
     * @param mechanism 加密算法
     * @param srcData   待加密数据
     * @return 经过加密的数据
     */
    public byte[] encrypt(Session session, Mechanism mechanism, JKey key, byte[] srcData) throws CSSException {
        // Rewraps PKIException as CSSException, keeping its error code and cause, so callers
        // handle a single exception type.
        try {
            return session.encrypt(mechanism, key, srcData);
        } catch (PKIException pkie) {
            throw new CSSException(pkie.getErrCode(), pkie);
        }
    }

    /**
     * 提供对称密钥和算法，对数据进行解密
     *
     * @param session       会话对象
     * @param key           对称密钥
     * @param mechanism     解密算法
     * @param encryptedData 待解密数据
     * @return 经过解密的数据
     */
    public byte[] decrypt(Session session, Mechanism mechanism, JKey key, byte[] encryptedData) throws CSSException {
        // Same rewrapping as encrypt: the PKIException error code and cause travel inside the
        // CSSException.
        try {
            return session.decrypt(mechanism, key, encryptedData);
        } catch (PKIException pkie) {
            throw new CSSException(pkie.getErrCode(), pkie);
        }
    }
}
