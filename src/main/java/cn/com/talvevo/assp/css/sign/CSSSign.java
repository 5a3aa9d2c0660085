/*
 * Builds a PKCS#7/CMS signed-data message over given bytes and returns it Base64-encoded. A caller
 * sets the private key, signing certificate, flags, algorithms and output type on one instance,
 * then calls excuteSign, which reads those fields only at signing time. Output type 0 hands the
 * whole structure to CMSSignedData, while type 1 assembles SignedData and ContentInfo by hand
 * through PKIObjectFactory. A crypto session is opened on first use and reused for later
 * signatures unless setSession replaces it.
 */
package cn.com.talvevo.assp.css.sign;

import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CSSSign {

    /**
     * the default digest algorithm - SHA1.
     */
    public static final DERObjectIdentifier defaultDigestAlgorithm  = PKCSObjectIdentifiers.sha1;

    /**
     * the default encrytion algorithm - RSA.
     */
    public static final DERObjectIdentifier defaultDigestEncryptionAlgorithm  = PKCSObjectIdentifiers.rsaEncryption;

    /**
     * the signing private key.
     */
    private JKey     signPrivateKey = null;

    /**
     * the signing certificate.
     */
    private X509Cert signPublicCert = null;

    /**
     * the digest algorithm(SHA1/MD5/MD2).
     */
    private DERObjectIdentifier digestAlgorithm = defaultDigestAlgorithm;

    /**
     * the encrytion algorithm(RSA/ECC).
     */
    private DERObjectIdentifier  digestEncryptionAlgorithm = defaultDigestEncryptionAlgorithm;

    /**
     * whether or not to contain content.
     */
    private boolean   isContainContent =  false;

    /**
     * whether or not to contain the signature certificate.
     */
    private boolean   isContainCert    =  false;
    
    /**
     * Shared by every signature from this instance; getSession opens one when it is first needed.
     */
    private Session   session          =  null;
    
    /**
     * Chooses the encoding path in excuteSign: 0 uses CMSSignedData and 1 builds the ASN.1 by
     * hand. Any other value makes excuteSign return null.
     */
    private int dsdatatype   = 0;
    
    private int dscertidtype = 0;
    
    /**
     * Passed to CMSSignedData.Generate on path 0 only; no setter changes it, so it stays true.
     */
    private boolean isIssuerAndSN = true;

    /**
     * 职责：设置签名公钥证书 <p>
     * @param signPublicCert 签名公钥证书
     */
    public void setSignPublicCert(X509Cert signPublicCert) {

        // Used on both paths as the signer's certificate, and also embedded as a certificate when
        // isContainCert is set.
        this.signPublicCert = signPublicCert;
    }

    /**
     * 职责：设置签名输出数据类型，0:签名串数据类型 1：DER编码签名串数据类型  <p>
     * @param _value 签名输出数据类型
     */
    public void setDSDataType(int _value){

        this.dsdatatype    = _value;
    }

    /**
     * 职责：设置签名输出证书ID类型（当前不生效）<p>
     * @param _value 签名输出证书ID类型
     */
    public void setDSIDType(int _value){
        
    }

    /**
     * 职责：设置签名私钥<p>
     * @param privteKey 签名私钥
     */
    public void setPrivateKey(JKey privteKey) {

        // Read only when excuteSign runs, and passed unchanged to the signer on both output paths.
        this.signPrivateKey = privteKey;
    }

    /**
     * 职责：设置摘要算法 <p>
     * @param digestAlgId String 摘要算法类型(SHA1/MD5/MD2)
     * @return boolean 是否设置成功
     */
    public boolean setDigestAlgorithm(String digestAlgId) {
        boolean issucceed = false;
        // Null or blank input returns false and leaves the current algorithm as it was. Names
        // match ignoring case and surrounding spaces, so " md5 " selects MD5.
        if (digestAlgId == null || digestAlgId.trim().length() == 0)
            return  issucceed;
        if(digestAlgId.trim().equalsIgnoreCase("SHA1")) {
            this.digestAlgorithm = PKCSObjectIdentifiers.sha1;
        } else if (digestAlgId.trim().equalsIgnoreCase("MD5")){
            this.digestAlgorithm = PKCSObjectIdentifiers.md5;
        } else if (digestAlgId.trim().equalsIgnoreCase("MD2")) {
            this.digestAlgorithm = PKCSObjectIdentifiers.md2;
        } else {
            return  false;
        }
        issucceed   = true;
        return  issucceed;
    }

    /**
     * 职责：设置加密算法 <p>
     * @param encAlgId String 加密算法(RSA/ECC)
     */
    public void setEncrypAlgorithm(String encAlgId){

        // Names other than RSA or ECC leave the algorithm unchanged and report nothing to the
        // caller.
        if(encAlgId.trim().equalsIgnoreCase("RSA")){
            this.digestEncryptionAlgorithm = PKCSObjectIdentifiers.rsaEncryption ;
        } else if(encAlgId.trim().equalsIgnoreCase("ECC")){
            this.digestEncryptionAlgorithm = PKCSObjectIdentifiers.ecEncryption;
        }
    }

    /**
     * 职责：设置摘要加密算法<p>
     * @param digestEncrypAlgorithm DERObjectIdentifier 摘要加密算法
     */
    public void setDigestEncrypAlgorithm(DERObjectIdentifier digestEncrypAlgorithm){

          // Takes the OID as given, without the name mapping that setEncrypAlgorithm applies.
          this.digestEncryptionAlgorithm = digestEncrypAlgorithm ;
    }

    /**
     * 职责：执行签名操作<p>
     * @param srcContent byte[]待签名数据
     * @return byte[] 签名结果
     * @throws PKIException
     */
    public byte[] excuteSign(byte[] srcContent) throws PKIException, IOException {

        // Holds the Base64 result; the ASN.1 variables below are used only on path 1.
        byte[] base64Array = null;
        // ASN.1结构变量定义
        DERInteger              version         = null;
        DERSet                  digestAlgorithms= null;
        DEROctetString          derOctetString  = null;
        DERSet                  certificates    = null;
        DERSet                  crls            = null;
        SignerInfo              signerInfo      = null;

        String mechanismString = "";
        
        CMSSignedData cmsSignedData = null;
        
        switch(dsdatatype) {
        	case 0 :
                // 使用CMSSignedData进行签名
                mechanismString = PKIObjectFactory.getMechanism(digestAlgorithm, digestEncryptionAlgorithm);
                
                // getSession may open the crypto session here on the first signature from this
                // instance.
                cmsSignedData = new CMSSignedData(getSession());
                
                // The signing certificate is embedded only when the flag is set, though the signer
                // below still uses signPublicCert either way.
                if (isContainCert)
                	cmsSignedData.AddCert(signPublicCert);
                
                cmsSignedData.AddSigner(signPrivateKey, signPublicCert, new Mechanism(mechanismString));
                
                byte[] cssignedata;
                
                try{
                	// isContainContent decides whether srcContent is carried inside the result or
                	// left out of it.
                	cmsSignedData.Generate(srcContent,isContainContent,isIssuerAndSN);
                }catch(IOException ie){
                    throw ie;
                }catch(PKIException pkie){
                    throw pkie;
                }
                
                try{
                	// Reads back the encoding of the structure that Generate just built, so
                	// Generate has to run first.
                	cssignedata = cmsSignedData.GetSignedDataForByte();
                }catch(IOException ie){
                    throw ie;
                }catch(PKIException pkie){
                    throw pkie;
                }
                
                // Both paths return Base64 text as bytes rather than raw DER.
                base64Array=Base64.encode(cssignedata);
                
                break;
        	case 1 :
                // 构造签名版本号
                version    = new DERInteger(3);
                // 构造DigestAlgorithms
                digestAlgorithms =  new DERSet(new AlgorithmIdentifier(this.digestAlgorithm));
                // 获取待签名数据(被签名内容包含在ContantInfo中)
                derOctetString = new DEROctetString(srcContent);
                // 构造签名内容数据结构
                ContentInfo contentInfo = PKIObjectFactory.generateContentInfo(isContainContent,derOctetString);
                // 构造Certifactes证书列表
                certificates = new DERSet(
                        PKIObjectFactory.generateX509CertStructure(isContainCert,signPublicCert));
                // 生成签名结果
                try {
                    // The signature over srcContent is computed here with the configured digest
                    // and encryption OIDs, using the same cached session as path 0.
                    signerInfo = PKIObjectFactory.generateSignerInfo(srcContent,signPrivateKey, signPublicCert, getSession(), this.digestAlgorithm, this.digestEncryptionAlgorithm);
                    // This set holds one signer only, matching the single digest algorithm placed
                    // in digestAlgorithms.
                    DERSet signerInfos  = new DERSet(signerInfo);
                    // 构造签名结构
                    SignedData signedData = new SignedData(version, digestAlgorithms,
                                                           contentInfo, certificates, crls,
                                                           signerInfos);
                    // 构造签名数据结构
                    ContentInfo signContentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData,signedData);
                    // 签名结构Base64编码返回
                    base64Array=Base64.encode(Parser.writeDERObj2Bytes(signContentInfo));
                } catch (PKIException e) {
                    throw e;
                }
                
                break;
        }
        // Stays null when dsdatatype is neither 0 nor 1.
        return  base64Array;
    }

    /**
     * 职责：对字符串执行签名操作<p>
     * @param srcContent String 待签名数据(字符串)
     * @return byte[] 签名结果
     * @throws PKIException
     * @throws IOException
     */
    public byte[] excuteSign(String srcContent)
                             throws PKIException, IOException {

        // The bytes come from the platform default charset, so the same Chinese text yields
        // different bytes, and a different signature, under GBK and under UTF-8.
        return  excuteSign(srcContent.getBytes());
    }
    
    public void setSession(Session session){
		this.session = session;
	}

	/**
	 * On the first call this initializes the crypto library and opens a session under the same
	 * provider name; later calls return the cached session.
	 */
	public Session getSession() throws PKIException{
		if (session == null){
	    	JCrypto jCrypto = JCrypto.getInstance();
			jCrypto.initialize("JSOFT_LIB", null);
	        session = jCrypto.openSession("JSOFT_LIB");
		}
		return session;
	}

    /**
     * 职责：是否包含有证书<p>
     * @return boolean
     */
    public boolean isContainCert() {
        return isContainCert;
    }


    /**
     * 职责：设置证书包含有证书标志<p>
     * @param isContainCert boolean
     */
    public void setContainCert(boolean isContainCert) {
        this.isContainCert = isContainCert;
    }


    /**
     * 职责：是否包含有原文<p>
     * @return boolean true包含有原文，false不包含
     */
    public boolean isContainContent() {
        return isContainContent;
    }


    /**
     * 职责：设置包含有原文<p>
     * @param isContainContent boolean true包含有原文，false不包含
     */
    public void setContainContent(boolean isContainContent) {
        this.isContainContent = isContainContent;
    }

    /**
     * Example run: registers the BouncyCastle provider, then loads test-signer.pfx from the
     * working directory with PKCS12. It signs a fixed Chinese string with both the certificate and
     * the content embedded, and prints the Base64 result.
     */
    public static void main(String[] args) throws Exception {
    	Security.addProvider(new BouncyCastleProvider());
    	CSSSign mrtdSign = new CSSSign();

        InputStream in = new FileInputStream(System.getProperty("user.dir")
                + "/test-signer.pfx");
        
        PKCS12 p12 = new PKCS12();
        p12.load(in);
        p12.decrypt("PFX_PASSWORD".toCharArray());


        // Both the key and the certificate come from the one decrypted PKCS#12 container, so they
        // belong to the same signer.
        JKey privateKey = p12.getPrivateKey();
        X509Cert publicCert = p12.getCertificate();
        
        mrtdSign.setPrivateKey(privateKey);
        mrtdSign.setSignPublicCert(publicCert);
        mrtdSign.setContainCert(true);
        mrtdSign.setContainContent(true);
       
        // With the defaults left in place, this signs with SHA1 and RSA on output path 0.
        byte[] vbyte = mrtdSign.excuteSign("中国万岁！");

        System.out.println(new String(vbyte));
    }
}
