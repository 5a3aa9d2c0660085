/*
 * Verifies PKCS#7 signed-data packages. It parses the DER bytes into a ContentInfo and a
 * SignedData, takes the signed text from the package or from the caller, and checks the signers in
 * order. Each signer's certificate is looked up by issuer name plus serial number, first in the
 * package's own certificate set and then in an optional caller map. The crypto session is opened
 * lazily on first use unless one was injected through setSession. Each three-argument verifySign
 * call resets and refills the instance's result fields, so the getters describe only the most
 * recent call, and one instance cannot serve concurrent verifications.
 */
package cn.com.talvevo.assp.css.verifysign;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CSSVerifySign {

	/**
	 * Reused by every later verification. It is null until the first verification opens one or
	 * setSession supplies one.
	 */
	private Session session = null;
	/**
	 * Holds one certificate per signer that reached the verification step, in signer order. It
	 * stays null when verification stops before the first signer.
	 */
	private List certslist = null;
	/**
	 * Holds one "EncWithDig" name per signer examined, in signer order.
	 */
	private List algslist = null;
	/**
	 * Holds the text that was actually verified, which may be the package's embedded text rather
	 * than the caller's argument.
	 */
	private byte[] oritext = null;
	/**
	 * Set to true once any signer's certificate is found inside the package, even if the caller
	 * map later replaces that certificate.
	 */
	private boolean isIncludeCert = false;
	
	/**
	 * Registers the BouncyCastle provider, initializes JCrypto under the library name, and opens a
	 * session on that same name. Security.addProvider does nothing when the provider is already
	 * installed, so calling this again does not stack providers.
	 */
	private Session getSession() throws PKIException{
		Security.addProvider(new BouncyCastleProvider());
        JCrypto jcrypto = JCrypto.getInstance();
 		jcrypto.initialize("JSOFT_LIB", null);
        return jcrypto.openSession("JSOFT_LIB");
	}
	
	public void setSession(Session session){
		this.session = session;
	}
	
	public List getCerts(){
		return this.certslist;
	}
	
	
	public boolean isIncludeCert() {
		return isIncludeCert;
	}

//  签名验证方法 输入参数为签名包数据  输出为true或false
	public boolean verifySign( byte[] signedContent ) throws CSSException{

        // Uses the package only to pull out the embedded data text. Returns false and prints a
        // message when the content type is not data, when the content is absent, or when reading
        // fails with an IOException. Otherwise it delegates to the full check with no caller
        // certificates.
        ASN1InputStream asn1In = null;
        ByteArrayInputStream bis = null  ;
        SignedData signedData = null ;
        ContentInfo srcContentInfo = null;
        byte[] srcContent = null ;
        try {
        	bis = new ByteArrayInputStream(signedContent);
        	asn1In = new ASN1InputStream(bis);
        	// A top-level object that is not a sequence raises ClassCastException, which is
        	// unchecked and so propagates past the IOException handler.
        	ASN1Sequence asn1 = (ASN1Sequence)asn1In.readObject();
        	ContentInfo contentinfo = ContentInfo.getInstance(asn1);
        	//创建一个SignedData对象
        	signedData = SignedData.getInstance(contentinfo.getContent());
        	//通过SignedData获取原文内容信息
        	srcContentInfo = signedData.getContentInfo();
        	//获取签名包含的原文
        	if(PKCSObjectIdentifiers.data.equals(srcContentInfo.getContentType())){
               if(srcContentInfo.getContent() != null ){
            	   srcContent =  ((ASN1OctetString)srcContentInfo.getContent()).getOctets();
            	   // The null map means only certificates embedded in the package can satisfy the
            	   // signer lookup.
            	   return verifySign(srcContent,signedContent,null);
               }else{
            	   System.out.println("srcContentInfo.getContent is null");
               }
        	}else{
               System.out.println("srcContentInfo type error");
        	}
        } catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
		
	// 当签名包中不含有原文时，需要用户自己给出原文 srcContent 为原文
    public boolean verifySign( byte[] srcContent, byte[] signedContent ,HashMap certsMap ) throws CSSException{ 
        
        // Returns true only if every signer verifies against its certificate. Embedded data text
        // takes precedence, so a package that carries its own text ignores the srcContent
        // argument.
        X509Cert cert = null ;
        PKCS7SignedData pkcs7 = null;
        SignedData signeddata = null;
        ASN1InputStream asn1In = null;
        ByteArrayInputStream bis = null;
        ContentInfo srcContentInfo = null ;
        SignerInfo signerinfo = null;
        HashMap tcertsmap = null ;    
        String tIssuerAndSN = "";
	    String tDigAlgID = "";
	    String tDigEncAlgId = "";
	    String tDsAlgName = "";
	    Object tobject = null;
	    // Clears the result state from any earlier call, so a failed call never reports stale
	    // certificates or algorithm names.
	    this.certslist = null;
	    this.algslist = null;
	    this.isIncludeCert = false;
       
        //将签名数据赋给流
        bis = new ByteArrayInputStream(signedContent);
        //赋给AS1输入流
        asn1In = new ASN1InputStream(bis);
        //创建一个ASN1Sequance类型
        ASN1Sequence asn1 = null;
        //创建一个ContentInfo类型
        ContentInfo contentinfo = null ;  
        // Any parse failure, including a wrong ASN.1 type, is wrapped under code 10702030 before
        // the second try block runs.
        try {
           //从AS1中读取出ASN1Sequance
	       asn1 = (ASN1Sequence)asn1In.readObject();
	       //创建一个ContentInfo对象并通过ASN1Sequance获取实例
	       contentinfo = ContentInfo.getInstance(asn1);
	       //创建一个SignedData对象
		   signeddata = SignedData.getInstance(contentinfo.getContent());
        } catch (Exception e) {
			throw new CSSException("10702030","构造签名对象异常！","CSSVerifySign.verifySign",e);
		}
		
		try {
	       //通过SignedData获取原文内容信息
		   srcContentInfo = signeddata.getContentInfo();
		   //获取签名包含的原文
		   if(PKCSObjectIdentifiers.data.equals(srcContentInfo.getContentType())){
			   // When this branch is taken, srcContent is overwritten with the embedded octets.
			   if(srcContentInfo.getContent() != null) 
				   srcContent =  ((ASN1OctetString)srcContentInfo.getContent()).getOctets();         
		   }
		   
		   // Fails with code 10702000 when neither the package nor the caller supplies non-empty
		   // text.
		   if(srcContent == null || srcContent.length == 0)
			    throw new CSSException("10702000","未设置原文，无法验证！","CSSVerifySign.verifySign",null);
		   
		   //将原文设置入本类中，用户可以通过方法getOriText()，获取原文
		   this.oritext = srcContent;
		   
		   //从签名中获取证书，并把该证书存入HashMap tcertsmap中
		   tcertsmap = getCerts(signeddata);
		    
		   // The session is opened only once per instance and then kept in the field.
		   if(this.session == null) 
			   this.session = getSession();
		   
		   //创建PKCS7SignData对象并且使用已经获取的SignedData签名进行初始化
		   pkcs7 = new PKCS7SignedData(this.session);
		   // The PKCS7SignedData must be loaded with the parsed structure before verifySignerInfo
		   // is called on it.
		   pkcs7.load(signeddata);   
		   
		   //逐个验证签名者信息
		   boolean tIsValid = false;
		   SignerInfo tSignerInfo = null;
		   ASN1Set signerInfoArray = signeddata.getSignerInfos();
		    
	        
		   // Stops at the first signer that fails, so later signers are never checked. An empty
		   // signer set leaves tIsValid false.
		   for(int i=0;i<signerInfoArray.size();i++){
			    //每个签名者单独查找证书
			    cert = null;
			    //获取SignerInfo对象
			    tSignerInfo = SignerInfo.getInstance(signerInfoArray.getObjectAt(i));
			    signerinfo  = tSignerInfo;   
			    //获取签名使用的数字摘要算法
			    if(this.algslist == null) this.algslist = new ArrayList();
			    // Object IDs are turned into readable names. For example, encryption
			    // 1.2.840.113549.1.1.1 with digest 1.3.14.3.2.26 yields "RSAWithSHA1", and any
			    // unrecognized ID contributes "X".
			    tDigAlgID = tSignerInfo.getDigestAlgorithm().getObjectId().getId();	
			    //获取签名使用的数字签名算法
			    tDigEncAlgId = tSignerInfo.getDigestEncryptionAlgorithm().getObjectId().getId();
			    //将两个算法翻译成名称并由"With"相联
			    tDsAlgName = getEncAlgName( tDigEncAlgId ) + "With" + getDigAlgName( tDigAlgID );
			    //放入算法组中
			    algslist.add(tDsAlgName);
			    //获取签名者证书的签发者与序列号
			    tIssuerAndSN = tSignerInfo.getIssuerAndSerialNumber().getName()+tSignerInfo.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue().toString();
			    
			    // The lookup key is the issuer name and the decimal serial joined with no
			    // separator. It must match the key that getCerts builds from the embedded
			    // certificates.
			    if(tcertsmap != null && tcertsmap.size() > 0){
			    	tobject = tcertsmap.get(tIssuerAndSN);
			    	if(tobject != null ){
			    	   cert = (X509Cert)tobject;
			    	   this.isIncludeCert = true;
			    	}
			    }
			    // The caller map is consulted second, so its entry replaces an embedded
			    // certificate with the same key.
			    if(certsMap != null && certsMap.size() > 0 && certsMap.get(tIssuerAndSN) != null){
			    	tobject = certsMap.get(tIssuerAndSN);
			    	if(tobject != null ){
				       cert = (X509Cert)tobject;
			    	}
				  }
			    
				    // Throws code 10702001 when neither source holds the signer's certificate. By
				    // this point the algorithm name is already in algslist, so that list can be
				    // one entry longer than certslist.
				    if( cert == null) throw new CSSException("10702001","未取到签名证书！","CSSVerifySign.verifySign",null);
				    
				    if( this.certslist == null) this.certslist = new ArrayList();
			     	// The certificate is recorded before verification, so a signer that fails
			     	// still appears in certslist.
			     	this.certslist.add(cert);
				    tIsValid = pkcs7.verifySignerInfo( srcContent , tSignerInfo , cert );
				    if( tIsValid == false)break;
			   }
		        return tIsValid;
	        
		    } catch (CSSException csse) {
		    	// Rethrows the exception unchanged so that the specific 107020xx codes reach the
		    	// caller instead of being wrapped as 10702027.
		    	throw csse;
	        } catch (PKIException pie) {
				throw new CSSException("10702027","签名验证出现异常！","CSSVerifySign.verifySign",pie);
			} catch (Exception e) {
				throw new CSSException("10702027","签名验证出现异常！","CSSVerifySign.verifySign",e);
			} finally{
				// Closing both in-memory streams releases nothing external, and any IOException
				// from close is discarded.
				try{
				  if (bis != null) bis.close();
				  if (asn1In != null) asn1In.close();
				} catch (IOException e){
				}
			}
	}
	
    
	/**
	 * Builds a map keyed by issuer plus decimal serial, the same format used for signer lookups.
	 * An entry that cannot be parsed as a certificate is left out of the map, and a duplicate key
	 * keeps the later certificate.
	 */
	private HashMap getCerts( SignedData signdata ){
		
		HashMap tmap = new HashMap();
		String tIssuerAndSN = "";
		ASN1Set certset = signdata.getCertificates();
		//签名包中可以不含证书
		if( certset == null ) return tmap;
		Enumeration enumeration = certset.getObjects();
		X509Cert cert = null;
		Object tobject = null ;  
        
		while (enumeration.hasMoreElements()){
			tobject =  enumeration.nextElement();
	    	if( tobject != null ){
	    		try{
	    		  X509CertificateStructure certstruc= X509CertificateStructure.getInstance(tobject);
	    		  cert = new X509Cert(certstruc);
	    		  tIssuerAndSN = cert.getIssuer()+cert.getSerialNumber().toString();
	    		  tmap.put(tIssuerAndSN,cert);	    		    			
	    		} catch(Exception e){
	    			
	    		}
	    	}
		}
		return tmap;
	}
	
	/**
	 * Verifies a fixed Base64 package with no separate text and no caller certificates, then
	 * prints the boolean result.
	 */
	public static void main(String[] args) throws CSSException{
		String signedData = "MIIEKAYJKoZIhvcNAQcCoIIEGTCCBBUCAQMxDDAKBggqhkiG9w0CBTAZBgkqhkiG9w0BBwGgDAQK1tC5+s3yy+qjoaCCAuUwggLhMIICTKADAgECAhA4BgqMvA5a/m9VmwBzCdiAMAsGCSqGSIb3DQEBBTBFMQ8wDQYDVQQDEwZKSVQgQ0ExFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMB4XDTA1MDEyMDEyMjAwNVoXDTA2MDEyMDEyMjAwNVowVDESMBAGA1UEAxMJdG9uZ193YW5nMSMwIQYJKoZIhvcNAQkBFhR0b25nX3dhbmdAaml0LmNvbS5jbjEMMAoGA1UEChMDSklUMQswCQYDVQQGEwJDTjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAvUe9Cksjv15gg0MdlInzyOyNdsBonF02p6iSEog6JfbwQRJiHuJ56WVjD+A61cS6sk8mT9mLpepvlFepGlEmCrzEaUCzGiKZv5VkHDAiHAj6dS9b0iRdjyH7u5p20ykMt3Wk2f9TFih7h8o40qvi+mrb67w8FFOd+xvMZBwB8cMCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBSCFtzjj1Lru6iDbBdyBvYLgxzd8jB0BgNVHR8EbTBrMECgPqA8pDowODENMAsGA1UEAxMEY3JsMTEMMAoGA1UECxMDQ1JMMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsMS5jcmwwCwYDVR0PBAQDAgL0MB0GA1UdDgQWBBQohJeP83sZcISzucUIlR2uIP1hOTALBgkqhkiG9w0BAQUDgYEAEiLYGH8wWKAp0azvzu2eYl0Vgs5l0eOHCNzP1lBulSwMuKmNAuYqOGBBvnO3HilJTdKI9I7YbKGKohIqhmdfhQzRzx3He6Zdz3lYdp7WjmFXavVrWx3bqUG982P/YpToESJ/ywSfOw3KKSUa7CiOu2QAtZZchWMwIv1PaH6rmw8xgf0wgfoCAQMwWTBFMQ8wDQYDVQQDEwZKSVQgQ0ExFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOAhA4BgqMvA5a/m9VmwBzCdiAMAoGCCqGSIb3DQIFMAsGCSqGSIb3DQEBAQSBgHy1LYVOmEwE1NoQuYVr2vlULGoiXWGbr5RURQV/ZGpjU6WCO2WCMySgYkY7z6Nv49RYTokQ8X4zLgC56KTEpWi3jGpSPGc9D0pWbhkUwWrFy3/wncI0DZ0Oo8JlLh6VCc2GPCRBCg2UuVwObCg/1KB8XZjms7e6FO2PgtSOX/wf";
		CSSVerifySign verifySign = new CSSVerifySign();
		boolean issucceed = verifySign.verifySign(null, Base64.decode("MIIEKAYJKoZIhvcNAQcCoIIEGTCCBBUCAQMxDDAKBggqhkiG9w0CBTAZBgkqhkiG9w0BBwGgDAQK1tC5+s3yy+qjoaCCAuUwggLhMIICTKADAgECAhA4BgqMvA5a/m9VmwBzCdiAMAsGCSqGSIb3DQEBBTBFMQ8wDQYDVQQDEwZKSVQgQ0ExFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMB4XDTA1MDEyMDEyMjAwNVoXDTA2MDEyMDEyMjAwNVowVDESMBAGA1UEAxMJdG9uZ193YW5nMSMwIQYJKoZIhvcNAQkBFhR0b25nX3dhbmdAaml0LmNvbS5jbjEMMAoGA1UEChMDSklUMQswCQYDVQQGEwJDTjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAvUe9Cksjv15gg0MdlInzyOyNdsBonF02p6iSEog6JfbwQRJiHuJ56WVjD+A61cS6sk8mT9mLpepvlFepGlEmCrzEaUCzGiKZv5VkHDAiHAj6dS9b0iRdjyH7u5p20ykMt3Wk2f9TFih7h8o40qvi+mrb67w8FFOd+xvMZBwB8cMCAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBSCFtzjj1Lru6iDbBdyBvYLgxzd8jB0BgNVHR8EbTBrMECgPqA8pDowODENMAsGA1UEAxMEY3JsMTEMMAoGA1UECxMDQ1JMMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsMS5jcmwwCwYDVR0PBAQDAgL0MB0GA1UdDgQWBBQohJeP83sZcISzucUIlR2uIP1hOTALBgkqhkiG9w0BAQUDgYEAEiLYGH8wWKAp0azvzu2eYl0Vgs5l0eOHCNzP1lBulSwMuKmNAuYqOGBBvnO3HilJTdKI9I7YbKGKohIqhmdfhQzRzx3He6Zdz3lYdp7WjmFXavVrWx3bqUG982P/YpToESJ/ywSfOw3KKSUa7CiOu2QAtZZchWMwIv1PaH6rmw8xgf0wgfoCAQMwWTBFMQ8wDQYDVQQDEwZKSVQgQ0ExFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOAhA4BgqMvA5a/m9VmwBzCdiAMAoGCCqGSIb3DQIFMAsGCSqGSIb3DQEBAQSBgHy1LYVOmEwE1NoQuYVr2vlULGoiXWGbr5RURQV/ZGpjU6WCO2WCMySgYkY7z6Nv49RYTokQ8X4zLgC56KTEpWi3jGpSPGc9D0pWbhkUwWrFy3/wncI0DZ0Oo8JlLh6VCc2GPCRBCg2UuVwObCg/1KB8XZjms7e6FO2PgtSOX/wf".getBytes()), null);
		System.out.println(issucceed);
	}
	
	//将摘要算法OID翻译成名称
	public String getDigAlgName( String vDigAlgID ){
		// Compares trimmed input. Null or blank input returns "", and any ID not listed returns
		// "X".
		if( vDigAlgID == null || vDigAlgID.trim().length() == 0 ) return "";
		if( vDigAlgID.trim().equals("1.2.840.113549.2.2") ) return "MD2";
		if( vDigAlgID.trim().equals("1.2.840.113549.2.5") ) return "MD5";
		if( vDigAlgID.trim().equals("1.3.14.3.2.26") ) return "SHA1";
		return "X";
	}
	
	//将签名算法OID翻译成名称
	public String getEncAlgName( String vEncAlgID ){
		// Follows the same rules as getDigAlgName: trimmed comparison, "" for null or blank, "X"
		// for unlisted IDs.
		if( vEncAlgID == null || vEncAlgID.trim().length() == 0 ) return "";
		if( vEncAlgID.trim().equals("1.2.840.113549.1.1.1") ) return "RSA";
		if( vEncAlgID.trim().equals("1.2.840.10045.2.1") ) return "ECC";
		return "X";
	}
	
	/**
	 * Returns null until a verification gets past the empty-text check.
	 */
	public byte[] getOriText(){
		return this.oritext;
	}
	
	/**
	 * Names appear in signer order and line up index by index with getCerts, up to the signer
	 * where a missing certificate stopped the loop.
	 */
	public List getDSAlgList(){
		return this.algslist;
	}
}
