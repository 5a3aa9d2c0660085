/*
 * Opens a digital envelope with a fresh VerifyEnvelopHandler for each request and fails on any
 * nonzero validation result. It can also return the plaintext: the file name and content from a
 * DSign/File XML wrapper when one is found, else the raw bytes in Base64. It returns the fields of
 * the envelope's certificate that the request names.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.util.Base64;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.VerifyEnvelopHandler;
import cn.com.talvevo.sirius.parser.SimpleDOMParser;
import cn.com.talvevo.sirius.parser.SimpleElement;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.VerifyEnvelopRequest;
import cn.com.talvevo.sirius.response.VerifyEnvelopResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VerifyEnvelopProcessor extends
		AbstractProcessor<VerifyEnvelopRequest, VerifyEnvelopResponse> {

	private static Log log = LogFactory.getLog(VerifyEnvelopProcessor.class);	
	
	private CertificateRepository certificateRepository = null;
	
	private Session session = null;
	
	protected VerifyEnvelopProcessor() {
	}

	
	public VerifyEnvelopProcessor(Session session, CertificateRepository certificateRepository) {
		this();
		this.session = session;
		this.certificateRepository = certificateRepository;
	}
	
	
	public CertificateRepository getCertificateRepository() {
		return certificateRepository;
	}

	
	public void setCertificateRepository(
			CertificateRepository certificateRepository) {
		this.certificateRepository = certificateRepository;
	}

	@Override
	protected VerifyEnvelopResponse processRequest(VerifyEnvelopRequest request)
			throws CSSException {
		byte[] tDSignEnvelopdata = null ;
		// Starts at -1 so that if decryptEnvelop throws before producing a result, the wrapping
		// CSSException carries "-1" as its code.
		long validResult=-1;
		byte[] sourcePlain = null;	
		VerifyEnvelopResponse respset = new VerifyEnvelopResponse(request.getVersion());
		VerifyEnvelopHandler handler = new VerifyEnvelopHandler(session,certificateRepository);
		tDSignEnvelopdata = request.getEnvelopData();				
		if(tDSignEnvelopdata==null || tDSignEnvelopdata.length == 0 ){
			throw new CSSException("10702004");
		}
		VerifyEnvelopHandler.EnvelopValidateStatus decryptStatus =  null;
		try{
			decryptStatus =  handler.decryptEnvelop(tDSignEnvelopdata);			
			validResult = decryptStatus.getValidResult();
			// A nonzero result is used directly as the error code text, e.g. result 5 gives code
			// "5".
			if(validResult!=0){
				throw new CSSException(""+validResult);			 
			}
			// The response version is set to "1.0" here, replacing the request version passed to
			// the constructor.
			respset.setVersion("1.0");
						
		}catch(Exception csse){
			throw new CSSException(""+validResult, csse);
		}					
		// The plaintext is read from the handler's state after decryption.
		sourcePlain =  handler.getBOriginalData();//得到解密的明文		 
		
		if(request.isReturnPlainData() && sourcePlain!=null){
			Map<String, String> map = getPlainDateAndFileName(sourcePlain);
			respset.setFileName(map.get("fileName"));
			respset.setPlainData(map.get("plainDate"));
		}
		
		List<String> certinfoList = request.getReqCertBaseKeys();		
		X509Cert signPublicCert = decryptStatus.getCertOfEncryptEnvelop(); //签名证书
		// A missing certificate fails the request even when no certificate fields were asked for.
		if (signPublicCert == null) {
			throw new CSSException("10702001");
		}		
		Map<String, String> certinfoMap;
		// A null key list leaves the certificate info unset; unknown keys are skipped, and the
		// LinkedHashMap keeps the requested order.
		if(certinfoList!=null){
			certinfoMap = new LinkedHashMap<String, String>(certinfoList.size());
			for (int i = 0; i < certinfoList.size(); i++) {
				String str = certinfoList.get(i);			
				if (str.equals("version")) {
					certinfoMap.put("version", String.valueOf(signPublicCert.getVersion()));
				} else if (str.equals("issuerdn")) {
					certinfoMap.put("issuerdn", signPublicCert.getIssuer().toString());
				} else if (str.equals("subjectdn")) {
					certinfoMap.put("subjectdn", signPublicCert.getSubject().toString());
				} else if (str.equals("sn")) {
					certinfoMap.put("sn", signPublicCert.getSerialNumber().toString());
				}
			}
			respset.setDsCertInfo(certinfoMap);
		}
		return respset;
	}
	
	
	/**
	 * Returns a map with "fileName" and "plainDate": the parsed content text when a non-empty file
	 * name was found, otherwise the Base64 of the whole plaintext.
	 */
	private Map<String, String> getPlainDateAndFileName(byte[] plainDate) {		
		Map<String, String> map = parsePlainDate(plainDate);
		String fileName = map.get("fileName");
		String fileContent = map.get("fileContent");
		String t_plainDate = "";
		if (fileName == null || fileName.equals("")) { //如果fileName不存在
			t_plainDate = Base64.encode(plainDate);
		} else {		
			t_plainDate = fileContent;			
		}			
		map.remove("fileContent"); //移除fileContent
		map.put("fileName", fileName); //添加fileName
		map.put("plainDate", t_plainDate); //添加plainDate
		return map;
	}
	
	
	private Map<String, String> parsePlainDate(byte[] plainDate){
		String fileName = "";
		String fileContent = "";
		Map<String, String> map = new HashMap<String, String>(2);		
		// Decodes with the platform default charset, both for this tag check and for the XML
		// reader below.
		String strPd = new String(plainDate);
		// The XML parse runs only when both closing tags occur after position 0; any other
		// plaintext returns empty name and content.
		if(strPd.indexOf("</File>")>0 && strPd.indexOf("</name>")>0){  //如果明文是XML格式				
			InputStream is = new ByteArrayInputStream(plainDate);
			InputStreamReader isreader = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isreader);
			SimpleDOMParser sdp = new SimpleDOMParser();	    				
            SimpleElement se;
			try {
				se = sdp.parse(reader);
				SimpleElement tse = null;
	            if (se != null){
					Object[] objse = se.getChildElements();
					// Reads only a root named DSign, its File children and their name and content
					// children; if several File elements occur, the last values found win.
					if(se.getTagName().equals("DSign")){
						for(int i=0; i<objse.length; i++){
								tse = (SimpleElement)objse[i];
								if (tse.getTagName().equals("File")) {
									Object[] file_objse = tse.getChildElements();
									SimpleElement fils_se = null;
									for(int j=0;j<file_objse.length;j++){
										fils_se = (SimpleElement)file_objse[j];
										if(fils_se.getTagName().equals("name")){
											fileName = fils_se.getText();	
										}else if(fils_se.getTagName().equals("content")){
											fileContent = fils_se.getText();
										}
									}
								}
						}  
					}
				}
			} catch (IOException e) {
				// A parse failure clears the file name, so the caller falls back to Base64 of the
				// raw bytes even if content was already read.
				fileName = "";
			}				
		}
        map.put("fileName", fileName);
        map.put("fileContent", fileContent);	
        return map;
	}	

}
