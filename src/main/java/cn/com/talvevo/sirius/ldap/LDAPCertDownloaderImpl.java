/*
 * Downloads CA-published certificates from LDAP and imports them into the public certificate
 * store. For a CA of type LDAP_DOWNLOAD with a download server host set, it connects through the
 * inherited primary/backup logic, searches the subtree below the configured base DN with the
 * configured filter, and requests only the userCertificate;binary attribute. Each value of that
 * attribute is parsed as an X509Cert and stored under the CA's id with a name built from issuer
 * and serial number. Failures with one certificate are logged and skipped; connection and search
 * failures are logged and swallowed, and the context is closed in the finally block.
 */
package cn.com.talvevo.sirius.ldap;

import cn.com.talvevo.assp.pub.Base64;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.entity.CertSourceType;
import cn.com.talvevo.sirius.entity.TrustedCA;
import cn.com.talvevo.sirius.store.PublicCertStore;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LDAPCertDownloaderImpl extends AbstractLDAPCertDownloader {
    private static Log log = LogFactory.getLog(LDAPCertDownloaderImpl.class);
    /**
     * 证书仓储库
     */
    private PublicCertStore publicCertStore;
    
    /**
     * The ;binary option makes JNDI return the attribute values as raw byte arrays, which is why
     * each value is cast to byte[] below.
     */
    private final static String FILTER_ARGS = "userCertificate;binary";
    
    /**
     * 构造方法,指定证书仓储库
     * 
     * @param publicCertStore 证书仓储库
     */
    public LDAPCertDownloaderImpl(PublicCertStore publicCertStore) {
        this.publicCertStore = publicCertStore;
    }

    public PublicCertStore getPublicCertStore() {
        return publicCertStore;
    }

    public void setPublicCertStore(PublicCertStore publicCertStore) {
        this.publicCertStore = publicCertStore;
    }
    
    /**
     * Returns quietly for a null CA, a non-LDAP source type, or a missing or empty server host, so
     * callers can pass any CA.
     */
    public void execute(TrustedCA trustedCA) throws Exception {
        if (trustedCA == null) {
            return;
        }
        if (trustedCA.getCertSourceType() != CertSourceType.LDAP_DOWNLOAD) {
            return;
        }
        // StringUtils.isEmpty treats null and "" the same, so either skips the download.
        if (trustedCA.getDownLoadServer() == null
                || StringUtils.isEmpty(trustedCA.getDownLoadServer().getServer())) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("downloading certs for [" + getBeanName()
                    + "], Trusted CA ID: [" + trustedCA.getId() + "]");
            log.debug("downloading certs for trusted CA: [Issuer SN: "
                    + (trustedCA.getCertificate() != null ? trustedCA
                            .getCertificate().getStringSerialNumber() : null)
                    + "]");
            log.debug("downloading certs for trusted CA: [Issuer Subject: "
                    + (trustedCA.getCertificate() != null ? trustedCA
                            .getCertificate().getSubject() : null) + "]");
        }
        DirContext context = null;
        NamingEnumeration<SearchResult> ne = null;
        try {
            // Throws only when both primary and backup fail; that exception goes to the outer
            // catch.
            context = initLadpDirContext(trustedCA);
            ne = ldapSearch(context, trustedCA);
            while (ne.hasMoreElements()) {
                SearchResult sr = ne.nextElement();
                Attributes attributes = sr.getAttributes();
                Attribute attribute = attributes.get(FILTER_ARGS);
                // Entries matched by the filter that carry no certificate attribute are skipped.
                if(attribute == null){
                	continue;
                }
                // The attribute can be multivalued, so one entry may yield several certificates,
                // each imported on its own.
                for(int i=0;i< attribute.size();i++){
                	try{
                		// Reading or parsing this value may throw; the inner catch confines the
                		// failure to this one certificate.
                		byte[] certContant =(byte[]) attribute.get(i);
                		X509Cert pubCert = new X509Cert(certContant);
                		if(log.isDebugEnabled()){
                			log.debug("importing cert: [SN: " + pubCert.getStringSerialNumber() + ";  Subject: " + pubCert.getSubject() + "]");
                		}
                		if (log.isTraceEnabled()) {
                			log.debug("importing cert: [Base64:] \n"
                					+ Base64.byteArrayToBase64String(pubCert.getEncoded()));
                		}
                		String certName = createPubCertName(pubCert);
                		// Certificates are grouped under the CA id; the same issuer and serial
                		// always produce the same name here.
                		publicCertStore.importPubCert(trustedCA.getId(), certName, pubCert);
                		if(log.isDebugEnabled()){
                			log.debug("imported cert: [SN: " + pubCert.getStringSerialNumber() + ";  Subject: " + pubCert.getSubject() + "] successfull!");
                		}
                	}catch(Exception e){
                		log.error("failure to importing cert from ldap, cause: "+e.getMessage());
                		// The raw value is re-read only for the log; if even that read fails,
                		// continue skips the stack-trace logging below.
                		try{
                		    log.error("cert content: "+Base64.byteArrayToBase64String((byte[]) attribute.get(i)));
                		}catch(Exception e1){
                			//ignore
                			continue;
                		}
                		if(log.isDebugEnabled()){
                			log.error("failure to importing cert from ldap", e);
                		}
                	}
                }
                
            }
        } catch (Exception e) {
            // Errors from connecting, searching or iterating are swallowed here, so the worker's
            // own catch does not see them; only a failure of close in the finally block can leave
            // this method.
            log.error("failure to execute downloading certs for ["
                    + getBeanName() + "], Trusted CA ID: [" + trustedCA.getId()
                    + "], cause: " + e.getMessage());
        } finally {
            if (context != null) {
                // Skipped when connecting failed, since context is still null then.
                context.close();
            }
            if (log.isDebugEnabled()) {
                log.debug("downloading certs finished for ["
                        + getBeanName() + "], Trusted CA ID: [" + trustedCA.getId()
                        + "]");
            }
        }
    }

    /**
     * 生成X509证书在证书仓库内的名称，架构定义的
     * 
     * @param pubCert
     * @return 颁发者DN加证书序列号
     */
    private String createPubCertName(X509Cert pubCert) {
        // The name is the issuer's string form followed directly by the serial string with no
        // separator, so issuer string S with serial 1A gives S1A.
        X509Name x509Name = new X509Name(pubCert.getIssuer());
        String certName = x509Name.toString() + pubCert.getStringSerialNumber();
        return certName;
    }
    
    /**
     * 在指定的LDAP服务器上搜索CA下载配置指定的证书
     * 
     * @param context
     * @param trustedCA
     * @return 搜索结果
     * @throws Exception 
     */
    private NamingEnumeration<SearchResult> ldapSearch(DirContext context, TrustedCA trustedCA) throws Exception{
        // Specify the ids of the attributes to returned
        String[] sAttrs = new String[] {FILTER_ARGS};
            
        SearchControls sc = new SearchControls();
        // Subtree scope searches the base entry and every entry below it, not only its direct
        // children.
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
        
        NamingEnumeration<SearchResult> ne = null;
        try{
            // Passing sAttrs limits each result to the certificate attribute, which is the only
            // one execute reads.
            ne = context.search(trustedCA.getDownLoadServer().getBaseDN(), 
                    							trustedCA.getDownLoadServer().getFilter(), sAttrs, sc);
        }catch(NamingException e){
            // Rethrown unchanged; execute's outer catch logs it.
            throw e;
        }
        return ne;
    }

}
