package cn.com.talvevo.sirius.entity;

/**
 * A CA's OCSP responder.
 */
public class OCSPServer {
}
