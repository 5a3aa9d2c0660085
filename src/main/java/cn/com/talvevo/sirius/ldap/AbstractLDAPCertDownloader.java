/*
 * Opens an LDAP directory connection for a trusted CA, trying the CA's primary download server
 * first and the backup server when that fails. The two environment builders read host, port and
 * optional bind credentials from the CA's download server settings, and initLadpDirContext feeds
 * their tables to InitialDirContext. Subclasses implement execute and obtain their connection
 * through initLadpDirContext. The bean name injected by Spring is used only in log messages.
 */
package cn.com.talvevo.sirius.ldap;

import cn.com.talvevo.sirius.entity.TrustedCA;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanNameAware;

public abstract class AbstractLDAPCertDownloader implements LDAPCertDownloader<TrustedCA>, BeanNameAware{
    private static Log log = LogFactory.getLog(AbstractLDAPCertDownloader.class);
    /**
     * Set through the BeanNameAware callback; until then it is null, and log lines show "null" in
     * its place.
     */
    private String beanName;
    

    public void setBeanName(String name) {
        this.beanName = name;
    }

    public String getBeanName() {
        return beanName;
    }    

    /**
     * 根据配置的LDAP服务器进行连接，获得LDAP链接
     * 如果主服务器不可以，则切换到备份服务器
     * 
     * @param trustedCA
     * @return LDAP链接
     * @throws Exception 
     */
    public DirContext initLadpDirContext(TrustedCA trustedCA) throws Exception {
        // A normal return always yields a live context: either the primary or the backup
        // constructor succeeded, otherwise an exception leaves the method.
        DirContext context = null;
        if(log.isDebugEnabled()){
            log.debug("initnization ldap dirContext for ["+getBeanName()+"]");
        }
        try{
            // Only a NamingException triggers the fallback; a runtime error while building the
            // table, such as a CA without a download server, propagates without trying the backup.
            Hashtable<String,String> primaryLdapEnv = initLdapEnvironment(trustedCA);
            if(log.isDebugEnabled()){
                log.debug("connecting to primary ldap server: " + primaryLdapEnv.get(Context.PROVIDER_URL));
            }
            // Creating the InitialDirContext is where the LDAP connection and any bind happen, so
            // an unreachable host or rejected credentials surface here as a NamingException.
            context =  new InitialDirContext( primaryLdapEnv );
        }catch(NamingException e){
            log.error("failure to make connection to primary ldap server, cause: "+e.getMessage());
            if(log.isDebugEnabled()){
                // Logged at error level but only when debug is enabled, so the stack trace appears
                // only in debug logging.
                log.error("failure to make connection to primary ldap server", e);
            }
            try{
                Hashtable<String,String> backLdapEnv = initBackLdapEnvironment(trustedCA);
                if(log.isDebugEnabled()){
                    log.debug("connecting to backup ldap server: " + backLdapEnv.get(Context.PROVIDER_URL));
                }
                // The backup uses the same bind DN and password as the primary; only host and port
                // differ.
                context = new InitialDirContext( backLdapEnv );
            }catch(NamingException ex){
                log.error("failure to make connection to backup ldap server, cause: "+ex.getMessage());
                // Rethrows the backup's exception; the primary's failure survives only in the log.
                throw ex;
            }
        }
        if(log.isDebugEnabled()){
            log.debug("initnization ldap dirContext finished for ["+getBeanName()+"]");
        }
        return  context;
    }
    
    
    /**
     * 获取LDAP连接环境，此环境是针对主服务器
     * 
     * @param trustedCA
     * @return JNDI环境
     */
    public Hashtable<String, String> initLdapEnvironment(TrustedCA trustedCA) {
        Hashtable<String, String> ldapEnv = new Hashtable<String, String>();
        ldapEnv.put( Context.INITIAL_CONTEXT_FACTORY, INITIAL_CONTEXT_FACTORY_CLASS);
        ldapEnv.put( Context.PROVIDER_URL, "ldap://" + trustedCA.getDownLoadServer().getServer()+":"+trustedCA.getDownLoadServer().getPort());
        // Credentials are added only when both bind DN and password are non-null; otherwise no
        // security keys are set and the connection is made without bind credentials.
        if(trustedCA.getDownLoadServer().getBindDN() != null && trustedCA.getDownLoadServer().getBindPassword()!=null){
            // set security credentials, note using simple cleartext authentication
            ldapEnv.put( Context.SECURITY_AUTHENTICATION, "simple" );
            ldapEnv.put( Context.SECURITY_PRINCIPAL, trustedCA.getDownLoadServer().getBindDN() );
            ldapEnv.put( Context.SECURITY_CREDENTIALS, trustedCA.getDownLoadServer().getBindPassword() );
        }
        
        return ldapEnv;
    }
    
    /**
     * 获取LDAP连接环境,此环境是针对备份服务器
     * 
     * @param trustedCA
     * @return JNDI环境
     */
    public Hashtable<String, String> initBackLdapEnvironment(TrustedCA trustedCA) {
        Hashtable<String, String> ldapEnv = new Hashtable<String, String>();
        ldapEnv.put( Context.INITIAL_CONTEXT_FACTORY, INITIAL_CONTEXT_FACTORY_CLASS);
        // Built the same way as the primary table but from the backup host and port.
        ldapEnv.put( Context.PROVIDER_URL, "ldap://" + trustedCA.getDownLoadServer().getBackServer()+":"+trustedCA.getDownLoadServer().getBackPort());
        if(trustedCA.getDownLoadServer().getBindDN() != null && trustedCA.getDownLoadServer().getBindPassword()!=null){
            // set security credentials, note using simple cleartext authentication
            ldapEnv.put( Context.SECURITY_AUTHENTICATION, "simple" );
            ldapEnv.put( Context.SECURITY_PRINCIPAL, trustedCA.getDownLoadServer().getBindDN() );
            ldapEnv.put( Context.SECURITY_CREDENTIALS, trustedCA.getDownLoadServer().getBindPassword() );
        }
        return ldapEnv;
    }

    
    /**
     * Redeclared abstract so that each concrete downloader provides the per-CA download work.
     */
    public abstract void execute(TrustedCA trustedCA) throws Exception;
}
