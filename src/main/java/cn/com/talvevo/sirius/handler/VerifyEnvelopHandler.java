/*
 * Decrypts a PKCS#7 enveloped-data blob and then parses the recovered plaintext. decryptEnvelop
 * reads the ASN.1 ContentInfo and walks the recipient infos. For each one it rebuilds the issuer
 * DN and asks the certificate repository for a matching certificate and private key. The first
 * recipient with both selects the index used by PKCS7EnvelopedData to decrypt. The plaintext is
 * kept in bOriginalData, which the parsing helpers and getBOriginalData read, so the getter is
 * only meaningful after decryptEnvelop. Failures are recorded in the error fields and returned as
 * a status holding only a code.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.dsign.DSignConstant;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.dsign.DSignGlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.sirius.repository.CertificateRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyEnvelopHandler {
	/**
	 * These hold the last failure and are never cleared on success, so they may describe an
	 * earlier call.
	 */
	private long longErrCode = 0;
	private String strErrMsg = "";

	/**
	 * This is null until a decryption reaches verifyEnvelop. A later call that fails before that
	 * point leaves the previous plaintext here.
	 */
	private byte[] bOriginalData = null;
	
	private CertificateRepository certificateRepository;

	public VerifyEnvelopHandler(Session session, CertificateRepository certificateRepository) {
		this.session = session;
		this.certificateRepository = certificateRepository;
	}

	/**
	 * 解析信封原文中的各个数据项（Base64编码时解码）
	 */
	private void getVerifyOrgData() throws DSignException {
		// The bytes are decoded with the platform default charset.
		String strOrgString = new String(bOriginalData);

		if (strOrgString.indexOf("</Data>") >= 0) {
			
			// If "</Data>" is present but "<Data>" is not, indexOf gives -1 and substring throws;
			// decryptEnvelop's generic catch turns that into -10002050.
			strOrgString = strOrgString.substring(strOrgString.indexOf("<Data>"));
			
			List<String> alOrgDataS = DSignGlobalMethod.splitString(strOrgString, "</Data>");

			// The last element of the split list is skipped, so only pieces that end with a
			// closing tag are processed.
			for (int i = 0; i < alOrgDataS.size() - 1; i++) {
				String strOrg = alOrgDataS.get(i).toString().
						substring(alOrgDataS.get(i).toString().indexOf("<Data>") + "<Data>".length(), alOrgDataS.get(i).toString().length());

				byte[] data = strOrg.getBytes();
				
				// Text that looks like Base64 is first normalised by convertBase64 and then
				// decoded.
				boolean isB64 = Parser.isBase64Encode(data);
				if (isB64) {
					data = Parser.convertBase64(data);
					data = Base64.decode(data);
				}
			}
		}
	}

	/**
	 * 解析信封原文中的各个文件项（文件名与内容）
	 */
	private void getVerifyOrgFile() {
		if (bOriginalData == null) {
			return;
		}
		
		String strOrgFile = new String(bOriginalData);

		// Each pass takes the first file entry and then cuts the text past its closing tag, so the
		// next indexOf finds the following entry. The loop ends when no opening tag remains.
		boolean bln = true;
		while (bln) {
			// The delimiters must match exactly, including CRLF and tab indentation, or no file
			// entry is found.
			String strA = "<File>\r\n\t\t<name>";
			int intA = strOrgFile.indexOf(strA);
			if (intA >= 0) {
				String strB = "</name>\r\n\t\t<content>";
				int intB = strOrgFile.indexOf(strB);
				String strFileName = strOrgFile.substring(intA + strA.length(), intB);

				String strC = "</content>\r\n\t</File>\r\n";
				int intC = strOrgFile.indexOf(strC);
				String strFileCont = strOrgFile.substring(intB + strB.length(), intC);
				byte[] b = DSignGlobalMethod.convertBase64ToByte(strFileCont.getBytes());

				Map<String, Object> hmTemp = new HashMap<String, Object>();
				hmTemp.put("name", strFileName);
				hmTemp.put("content", strFileCont);
				hmTemp.put("content_byte", b);
				
				strOrgFile = strOrgFile.substring(intC + strC.length(), strOrgFile.length());
			} else {
				bln = false;
			}
		}
	}

	/**
	 * 根据信封原文格式，按文件或数据方式解析
	 */
	private void getVerifyResult() throws DSignException {
		String strOrgString = new String(bOriginalData);
		
		// The check uses > 0, so a tag at index 0 does not count. Both tags are needed to choose
		// file parsing; otherwise the data format is assumed.
		if (strOrgString.indexOf("</name>") > 0 && strOrgString.indexOf("</content>") > 0) {
			getVerifyOrgFile();
		} else {
			getVerifyOrgData();
		}
	}
	
	/**
	 * 返回信封验证结果
	 *
	 */
	public class EnvelopValidateStatus {
		/**
		 * A value of 0 means success; on failure certOfEncryptEnvelop stays null.
		 */
		private long validResult = 0;
		private X509Cert certOfEncryptEnvelop = null;

		public EnvelopValidateStatus(long validResult) {
			this.validResult = validResult;
		}

		public EnvelopValidateStatus(long validResult, X509Cert certOfEncryptEnvelop) {
			this.validResult = validResult;
			this.certOfEncryptEnvelop = certOfEncryptEnvelop;
		}

		public X509Cert getCertOfEncryptEnvelop() {
			return certOfEncryptEnvelop;
		}

		public long getValidResult() {
			return validResult;
		}

	}

	//Session
	private Session session = null;

	/**
	 * 验证数字信封 参数： 1、bEnvelop：待验证的信封数据
	 */
	public EnvelopValidateStatus decryptEnvelop(byte bEnvelop[]) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bEnvelop);
			ASN1InputStream ais = new ASN1InputStream(bis);
			ASN1Sequence seq = (ASN1Sequence) ais.readObject();

			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			EnvelopedData envelopedData = EnvelopedData.getInstance(contentInfo.getContent());

			ASN1Set recipientInfos = envelopedData.getRecipientInfos();
			PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(session);

			int size = recipientInfos.size();
			RecipientInfo recipientInfo = null;
			X509Cert cert = null;
			JKey privKey = null;
			// The loop stops at the first recipient that has both a certificate and a private key.
			for (int i = 0; i < size; i++) {
				recipientInfo = new RecipientInfo((ASN1Sequence) (recipientInfos.getObjectAt(i)));

				IssuerAndSerialNumber recipienter = recipientInfo.getIssuerAndSerialNumber();
				String strIssuerDN = recipienter.getName().toString();
				List<String> alIssuerDNs = DSignGlobalMethod.splitString(strIssuerDN, ",");
				
				// The DN is rebuilt from trimmed comma-separated parts, kept in order when
				// blnCertDesc is set and reversed otherwise. For example, "C=CN, O=X, CN=Y"
				// becomes "CN=Y,O=X,C=CN" when reversed.
				strIssuerDN = "";
				if(DSignConstant.blnCertDesc){
					for (int m = 0; m < alIssuerDNs.size(); m++) {
						strIssuerDN = strIssuerDN + alIssuerDNs.get(m).toString().trim() + ",";
					}
					// This strips the trailing comma that the loop adds after the last part.
					strIssuerDN = strIssuerDN.trim().substring(0, strIssuerDN.trim().length() - 1);
				}else{
					for (int m = alIssuerDNs.size() - 1; m >= 0; m--) {
						strIssuerDN = strIssuerDN + alIssuerDNs.get(m).toString().trim() + ",";
					}
					strIssuerDN = strIssuerDN.trim().substring(0, strIssuerDN.trim().length() - 1);	
				}
				BigInteger strSN = recipienter.getCertificateSerialNumber().getValue();
				
				try {
					cert = certificateRepository.getX509Cert(new X509Name(strIssuerDN), strSN);
					privKey = certificateRepository.getPrivateKey(strIssuerDN, strSN);
				} catch (DSignException e) {
					longErrCode = Long.parseLong("10702020");
					strErrMsg = "解密数字信封时未找到对应的私钥";
					return new EnvelopValidateStatus(longErrCode);
				}
				
				if (cert != null && privKey != null) {
					p7.setRecipienterIndex(i);
					break;
				}
			}
			// If no recipient matched, decryption is not attempted.
			if (cert == null || privKey == null) {
				longErrCode = Long.parseLong("10702020");
				strErrMsg = "解密数字信封时未找到对应的私钥";
				return new EnvelopValidateStatus(longErrCode);
			}
			// The recipient index set on p7 in the loop picks which encrypted key privKey opens.
			bOriginalData = p7.verifyEnvelop(envelopedData, privKey);

			if (bOriginalData != null) {
				getVerifyResult();
			}

			// Success here means decryption and parsing raised no exception.
			return new EnvelopValidateStatus(0, cert);

		} catch (final IOException ioe) {
			// The stream-read message adds the exception text to a fixed prefix.
			longErrCode = Long.parseLong("-10002028");
			strErrMsg = "解信封，读数据流错误" + ioe.toString();
			return (new EnvelopValidateStatus(longErrCode));
		} catch (DSignException dse) {
			// Library exceptions carry their code as a string, which is parsed into the numeric
			// error code.
			longErrCode = Long.parseLong(dse.getErrCode());
			strErrMsg = dse.getErrDesc();
			System.out.println(strErrMsg);
			
			return (new EnvelopValidateStatus(longErrCode));
		} catch (PKIException pkie) {
			longErrCode = Long.parseLong(pkie.getErrCode());
			strErrMsg = pkie.getErrDesc();
			return (new EnvelopValidateStatus(longErrCode));
		} catch (Exception e) {
			// Any other exception gets a fixed code, including ClassCastException from
			// non-sequence input and failures in plaintext parsing.
			longErrCode = -10002050;
			strErrMsg = "验数字信封，读取数据流错误，请确认信封文件";
			return (new EnvelopValidateStatus(longErrCode));
		}
	}

	/**
	 * This returns the plaintext from the most recent decryption that reached verifyEnvelop, or
	 * null before any did.
	 */
	public byte[] getBOriginalData() {
		return bOriginalData;
	}
}
