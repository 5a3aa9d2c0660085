package cn.com.talvevo.sirius.ldap;

import cn.com.talvevo.sirius.store.PublicCertStore;

import java.util.Hashtable;

import javax.naming.directory.DirContext;

/**
 * Contract for a per-CA LDAP certificate download. INITIAL_CONTEXT_FACTORY_CLASS is the JDK LDAP
 * provider, put as Context.INITIAL_CONTEXT_FACTORY into both environments.
 */
public interface LDAPCertDownloader<T> {
    // init ldap context parameter
   public static final String INITIAL_CONTEXT_FACTORY_CLASS =
        "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * 执行具体的下载工作
     * 
     * @param trustedCA 信任的CA
     * @throws Exception 
     */
    public void execute(T trustedCA) throws Exception;
    
    /**
     * 初始化
     * 
     * @throws Exception 
     */
    public DirContext initLadpDirContext(T trustedCA) throws Exception;
    
    /**
     * 根据LDAP参数初始化Ldap环境
     * 
     * @param trustedCA
     * @return Hashtable<String,String>
     */
    public Hashtable<String,String> initLdapEnvironment(T trustedCA);
    
    /**
     * 根据LDAP参数初始化Ldap环境，此环境为备份服务器的环境信息
     * 
     * @param trustedCA
     * @return Hashtable<String,String>
     */
    public Hashtable<String,String> initBackLdapEnvironment(T trustedCA);
    
    /**
     * 设置证书库引用
     * 
     * @param publicCertStore
     */
    public void setPublicCertStore(PublicCertStore publicCertStore);
    
    /**
     * 获取证书库引用
     * 
     * @return 证书库
     */
    public PublicCertStore getPublicCertStore();
}
