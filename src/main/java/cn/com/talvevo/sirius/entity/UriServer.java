package cn.com.talvevo.sirius.entity;

/**
 * One CRL to fetch from a CRL web server.
 */
public class UriServer {
}
