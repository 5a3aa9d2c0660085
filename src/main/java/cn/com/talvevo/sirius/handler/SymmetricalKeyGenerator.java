package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/**
 * 生成对称密钥
 */
public interface SymmetricalKeyGenerator {

    /**
     * 产生一个对称密钥
     *
     * @param session   会话对象
     * @param mechanism 加密算法
     * @param keyLength 密钥长度
     * @return 对称密钥
     */
    public JKey generateKey(Session session, Mechanism mechanism, int keyLength) throws PKIException;

}
