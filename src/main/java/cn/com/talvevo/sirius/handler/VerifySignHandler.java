/*
 * Defines a signature verifier: verifySign checks signData against sourceData in a given mode
 * using the supplied Session. The remaining methods report details of a verification, such as
 * algorithm ids, signer certificate, digest, original text, embedded certificates and timestamp
 * time.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.Date;
import java.util.List;

public interface VerifySignHandler {	
	public boolean verifySign(Session session, byte[] sourceData, byte[] signData,  int mode) throws CSSException;
	/**
	 * 获取数字签名算法的Id
	 * @return 数字签名算法的Id
	 */
	public String getDsAlg() ;
	
	/**
	 * 获取签名证书
	 * @return 如果成功返回签名证书，否则返回null
	 */
	public X509Cert getSignerCert();
	/**
	 * 获取非签名数据摘要算法的Id
	 * @return 返回非签名数据摘要算法的Id
	 */
	public String getDigestAlg();	
	/**
	 * 获取非签名数据摘要数据
	 * @return 非签名数据摘要数据
	 */
	public byte[] getDigestData();
	/** 源文本
	 */
	public byte[] getOriText();

	/**是否自带证书
	 */
	public boolean isIncludeCert();
	/**
	 * 返回这个容器里所有证书，如果没有，则返回空
	 */
	public List<X509Cert> getAllOfCertsInSignedData();
	
	/**
	 * 返回时间歳签的时间, 返回空值则表示没有时间歳签
	 */
	public Date getTsaDate();
}
