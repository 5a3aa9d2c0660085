/*
 * Verifies a signed-data request through a VerifySignHandler and builds a VerifyResponse from the
 * results that handler exposes. processRequest calls verifySign and then reads the signer
 * certificate, original text, algorithms and digest back from the same handler held in a field, so
 * these reads depend on that call order. The method is synchronized, so on one processor only one
 * request at a time runs this sequence. The response builder copies only the items the request
 * asks for. It turns embedded DSign/File XML plain data into a file name and content, and it fills
 * an ordered certificate-info map from default fields, requested base fields and requested
 * extension OIDs.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.util.Base64;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.VerifySignHandler;
import cn.com.talvevo.sirius.parser.SimpleDOMParser;
import cn.com.talvevo.sirius.parser.SimpleElement;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.VerifyRequest;
import cn.com.talvevo.sirius.response.VerifyResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Description: 常用签名验证请求处理器</p>
 */
public class VerifyProcessor extends AbstractProcessor<VerifyRequest,VerifyResponse>{
    private static final Logger log = Logger.getLogger(VerifyProcessor.class);
    private static LogManager logger = LogManager.getHandle();
    private CertificateRepository certificateRepository = null;
    /**
     * Passed unchanged to every verifySign call.
     */
    private Session session = null;
    /**
     * Consulted twice per request: first to verify, then for the values that go into the response.
     */
    private VerifySignHandler verifyHandler;
    
    protected VerifyProcessor(){
        
    }
    
    public VerifyProcessor(Session session, CertificateRepository certificateRepository, VerifySignHandler verifyHandler){
        // All three collaborators come from here or the setters; processRequest uses verifyHandler
        // without a null check.
        this();
        this.session = session;
        this.certificateRepository = certificateRepository;
        this.verifyHandler = verifyHandler;
     }
     
     public CertificateRepository getCertificateRepository() {
        return certificateRepository;
     }
     public void setCertificateRepository(
             CertificateRepository certificateRepository) {
        this.certificateRepository = certificateRepository;
     }
     public VerifySignHandler getVerifyHandler() {
        return verifyHandler;
    }
    public void setVerifyHandler(VerifySignHandler verifyHandler) {
        this.verifyHandler = verifyHandler;
    }
    @Override
    protected synchronized VerifyResponse processRequest(VerifyRequest request) throws CSSException {
        byte[] signedData = request.getSignedData();
        // Missing or empty signed data is rejected with code 10702004 before the handler is
        // touched.
        if(signedData == null || signedData.length ==0){
            throw new CSSException("10702004","Signed Data is NULL.");
        }
        // Plain data may be null; it goes to the handler as-is.
        byte[] originalData = request.getPlainData();
        // Only the last decimal digit of the verify mode reaches the handler; for example, mode 23
        // gives 23 % 10 = 3.
        boolean isValidateSignedData = verifyHandler.verifySign(session, originalData, signedData, request.getVerifyMode() % 10);
        if(!isValidateSignedData){
            // A failed verification throws code 10702005, which carries no message text.
            throw new CSSException("10702005");
        }
//      证书用于验证时
        X509Cert signerCert = verifyHandler.getSignerCert();
        VerifyResponse response = makeNormalResponse(request, signerCert);
        return response;
    }
    
    private VerifyResponse makeNormalResponse(VerifyRequest request, X509Cert signerCert) throws CSSException{
        // The response carries the request's version, and its finish time is when this method
        // builds it.
        VerifyResponse response = new VerifyResponse(request.getVersion());
        response.setFinishedTime(new Date());
        // Each optional item is copied only when its request flag is set and the handler's value
        // is non-null.
        if(request.isReturnPlainData() && verifyHandler.getOriText()!=null){
            Map<String, String> map = getPlainDateAndFileName(verifyHandler.getOriText());
            response.setFileName(map.get("fileName"));
            response.setPlainData(map.get("plainDate"));
        }
        if(request.isReturnDsCert() && ( verifyHandler.getSignerCert()!=null)){
            try {
                // The signer certificate's DER encoding is sent as Base64 text; if encoding throws
                // PKIException, the certificate is left out of the response.
                response.setDsCert(new String(Base64.encode(signerCert.getEncoded())));
            } catch (PKIException e) {
            }
        }
        if(request.isReturnDsAlg() && verifyHandler.getDsAlg()!=null){
            response.setDsAlg(verifyHandler.getDsAlg());
        }
        if(request.isReturnDigestAlg() && verifyHandler.getDigestAlg()!=null){
            response.setDigestAlg(verifyHandler.getDigestAlg());
        }
        if(request.isReturnDigestData() && verifyHandler.getDigestData()!=null){
            response.setDigestData(verifyHandler.getDigestData());
        }
        // A certificate-info map is attached only when a signer certificate exists. The
        // LinkedHashMap keeps insertion order: default fields first, then requested base fields
        // (re-putting a key keeps its first position), then extension OIDs.
        if(verifyHandler.getSignerCert()!=null){
            Map<String, String> certinfoMap = new LinkedHashMap<String, String>();
            if(request.isReturnDefCertInfo() ){
                getCertBaseInfo(verifyHandler.getSignerCert(), certinfoMap);
            }
            if(request.getReqCertBaseKeys() != null && request.getReqCertBaseKeys().size() > 0 ){
                getCertBaseInfo(request.getReqCertBaseKeys(), signerCert, certinfoMap);
            }
            if(request.getReqCertExtKeys() != null && request.getReqCertExtKeys().size() > 0 ){
                try {
                    // Extension lookup needs a JDK X509Certificate, so the certificate is
                    // re-encoded to DER and parsed by the standard factory; a null result from
                    // getX509Cert means no extension entries.
                    getCertExtInfo(request.getReqCertExtKeys(), getX509Cert(signerCert.getEncoded()), certinfoMap);
                } catch (PKIException ex) {
                    // A DER-encoding failure becomes code 10702024, with the original exception
                    // attached as the cause.
                    throw new CSSException("10702024",
                            "将证书类转换为DER编码时出错！",
                            "DSignModel.getCertInfo()",ex);
                } catch (CSSException ex) {
                    // Lets CSSException from getX509Cert propagate unchanged instead of wrapping
                    // it.
                    throw ex;
                }
            }
            response.setDsCertInfo(certinfoMap);
        }
        return response;
    }
    
    /**
     * 从数字证书对象中获取默认信息
     * @param cert 数字证书对象
     * @param map 用于存储证书信息的键值对
     */
    private void getCertBaseInfo(X509Cert cert, Map<String, String> map){
        if (map == null){
            map = new HashMap<String, String>(6);
        }
        // Fills six fixed keys. Both validity dates are formatted as "yyyy-MM-dd HH:mm:ss" from
        // their epoch milliseconds.
        map.put("subjectdn", cert.getSubject());
        map.put("issuerdn", cert.getIssuer());
        map.put("serialnumber", String.valueOf(cert.getSerialNumber()));
        map.put("notbefore", Tool.getFormatTime("yyyy-MM-dd HH:mm:ss",cert.getNotBefore().getTime()));
        map.put("notafter", Tool.getFormatTime("yyyy-MM-dd HH:mm:ss",cert.getNotAfter().getTime()));
        map.put("version", String.valueOf(cert.getVersion()));
        
    }
    
    /**
     * 证书扩展信息的处理方法
     * @param list 证书扩展项的OID列表
     * @param cert X509Certificate证书对象
     * @param map Map<String, String> 用于存储证书扩展项信息的键值对
     */
    private void getCertExtInfo(List<String> list ,X509Certificate cert, Map<String, String> map){
        // Leaves the map untouched for an empty OID list or a null certificate.
        if (list == null || list.size() == 0 || cert == null){
            return;
        }
        if (map == null){
            map = new HashMap<String, String>(list.size()) ;
        }
        byte[] tbytebuffer = null;
        for(int i = 0;i < list.size();i++){
            // getExtensionValue returns the DER-encoded OCTET STRING of the extension, or null
            // when the certificate lacks that OID; absent OIDs add no entry.
            tbytebuffer = cert.getExtensionValue(list.get(i));
            if(tbytebuffer !=null){
                // The raw DER bytes become a String in the platform default charset, with no
                // further decoding.
                map.put(list.get(i),new String(tbytebuffer));
            }
        }
        
    }
    
    /**
     * 按请求的字段从数字证书对象中获取信息
     * @param baselist 请求的证书基本信息字段列表
     * @param cert 数字证书对象
     * @param map 用于存储证书信息的键值对
     */
    private void getCertBaseInfo(List<String> baselist, X509Cert cert, Map<String, String> map){
        // Adds nothing when no keys are requested or no certificate is given.
        if (baselist == null || baselist.size() == 0 || cert == null){
            return;
        }
        int tlength = 0;
            if (baselist != null){
            tlength = baselist.size();
            }
        if (map == null){
            map = new HashMap<String, String>(tlength) ;
        }
        // Only the six recognised names are honoured, and any other requested name is ignored. A
        // name that the default call already put is overwritten with the same value.
        if(baselist.contains("subjectdn")){
            map.put("subjectdn", cert.getSubject());
        }
        if(baselist.contains("issuerdn")){
            map.put("issuerdn", cert.getIssuer());
        }
        if(baselist.contains("serialnumber")){
            map.put("serialnumber", String.valueOf(cert.getSerialNumber()));
        }
        if(baselist.contains("notbefore")){
            map.put("notbefore", Tool.getFormatTime("yyyy-MM-dd HH:mm:ss",cert.getNotBefore().getTime()));
        }
        if(baselist.contains("notafter")){
            map.put("notafter", Tool.getFormatTime("yyyy-MM-dd HH:mm:ss",cert.getNotAfter().getTime()));
        }
        if(baselist.contains("version")){
            map.put("version", String.valueOf(cert.getVersion()));
        }
        
    }
    
    private Map<String, String> getPlainDateAndFileName(byte[] plainDate){
        // If a non-empty file name was found, the plain data is the XML content text; otherwise it
        // is the whole byte array in Base64. For example,
        // <DSign><File><name>a.txt</name><content>xyz</content></File></DSign> gives fileName
        // "a.txt" and plainDate "xyz".
        Map<String, String> map = parsePlainDate(plainDate);
        String fileName = map.get("fileName");
        String fileContent = map.get("fileContent"); 
        String plainData = "";
        if(fileName != null && !fileName.equals("")){
            plainData = fileContent;
        }else{
            plainData = Base64.encode(plainDate);
        }
        // Drops the intermediate key, so callers see only fileName (possibly null) and plainDate.
        map.remove("fileContent");
        map.put("fileName",fileName);
        map.put("plainDate",plainData);
        return map;
    }
    
    private Map<String, String> parsePlainDate(byte[] plainDate){
        String fileName = null;
        String fileContent = "";
        Map<String, String> map = new HashMap<String, String>(2);
        // Decoded with the platform default charset, and used only for the tag check below.
        String strPd = new String(plainDate);
            // XML parsing is attempted only when both closing tags occur after position 0; other
            // data skips parsing and ends up Base64-encoded.
            if(strPd.indexOf("</File>") > 0 && strPd.indexOf("</name>") > 0){
                InputStream is = new ByteArrayInputStream(plainDate);
                InputStreamReader isreader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isreader);
                SimpleDOMParser sdp = new SimpleDOMParser();
                try {
                    SimpleElement se = sdp.parse(reader);
                    SimpleElement tse = null;
                    if (se != null) {
                        Object objse[] = se.getChildElements();
                        // The root element must be DSign. Every File child is scanned, so a later
                        // File's name or content overwrites an earlier one.
                        if (se.getTagName().equals("DSign")) {
                            for (int i = 0; i < objse.length; i++) {
                                tse = (SimpleElement) objse[i];
                                if (tse.getTagName().equals("File")) {
                                    Object file_objse[] = tse.getChildElements();
                                    SimpleElement fils_se = null;
                                    for (int j = 0; j < file_objse.length; j++) {
                                        fils_se = (SimpleElement) file_objse[j];
                                        if (fils_se.getTagName().equals("name")) {
                                            fileName = fils_se.getText();
                                        } else if (fils_se.getTagName().equals(
                                                "content")) {
                                            fileContent = fils_se.getText();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // On a read error the file name is discarded, so the caller falls back to
                    // Base64 even if content was captured.
                    fileName = null;
                }
            }
            // fileName is stored only when found, while fileContent is always stored and is "" if
            // no content element appeared.
            if(fileName!=null){
                map.put("fileName",fileName);
            }
            map.put("fileContent",fileContent);
            return map;
    }
    
    private X509Certificate getX509Cert(byte[] derCert) throws CSSException{
        // Empty or null input yields null, which makes getCertExtInfo add nothing.
        if(derCert == null || derCert.length == 0){
            return null;
        }
        CertificateFactory factory = null;
        ByteArrayInputStream bis = null;
        X509Certificate x509cert = null;
        try {
            factory = CertificateFactory.getInstance("X.509");
            bis = new ByteArrayInputStream(derCert);
            x509cert = (X509Certificate)factory.generateCertificate(bis);
        }
            catch (CertificateException ce) 
            {
                // A parse failure is logged and null is returned instead of throwing.
                logger.errorLog("","将byte数组转换为标准证书对象错误!"+ce.getMessage(),
                        "DSignModule.getX509Cert()", ce);
            }
        finally 
            {
                // The stream is closed whether or not parsing succeeded; a close error is ignored.
                try {
                    if(bis!=null){
                        bis.close();
                        bis=null; 
                    }
                }catch (IOException ie) {
                }
            }
            return x509cert;
    }

    

}
