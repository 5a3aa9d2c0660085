/*
 * Makes symmetric keys by passing the mechanism and key length straight to the Session's own key
 * generation.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

public class SymmetricalKeyGeneratorImpl implements SymmetricalKeyGenerator {

    @Override
    public JKey generateKey(Session session, Mechanism mechanism, int lengthOfKey) throws PKIException {
        return session.generateKey(mechanism, lengthOfKey);
    }
}
