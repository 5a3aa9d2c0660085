/*
 * Verifies a signed-envelope string with a fresh VerifySignEnvelopHandler per request, then builds
 * a SignedEnvelopResponseSet from it. Failures are reported inside the response rather than
 * thrown. Missing input gives code 10705501, and a nonzero verification result becomes the error
 * code. Any exception gives the value validResult held at that moment, which is -1 when
 * verifySignedEnvelop itself threw. After success, plain data and requested certificate fields are
 * read from the same handler that did the verification.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.util.Base64;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.VerifySignEnvelopHandler;
import cn.com.talvevo.sirius.parser.SimpleDOMParser;
import cn.com.talvevo.sirius.parser.SimpleElement;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.SignedEnvelopRequestSet;
import cn.com.talvevo.sirius.response.SignedEnvelopResponseSet;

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

/**
 * <p>Description: 验证通用signedEnvelop</p>
 */
public class VerifySignEnvelopProcessor extends AbstractProcessor<SignedEnvelopRequestSet,SignedEnvelopResponseSet> {
    private static Log log = LogFactory.getLog(VerifySignEnvelopProcessor.class);
    private CertificateRepository certificateRepository = null;
    /**
     * Handed to each per-request handler, together with the certificate repository.
     */
    private Session session = null;
    
    protected VerifySignEnvelopProcessor(){
        
    }
    
    public VerifySignEnvelopProcessor(Session session, CertificateRepository certificateRepository){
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
    protected SignedEnvelopResponseSet processRequest(SignedEnvelopRequestSet request)
            throws CSSException {        
        byte[] tDSignEnvelopdata = null; 
        // -1 stays here if verification throws, and it is then reported as error code "-1".
        long validResult = -1;
        String tStr = "";
        byte[] sourcePlain =null;
        SignedEnvelopResponseSet respset = new SignedEnvelopResponseSet(
                request.getSvcType(), request.getVersion());
        // A new handler per request means its verification state is not shared across calls;
        // unlike VerifyProcessor, this method is not synchronized.
        VerifySignEnvelopHandler handler = new VerifySignEnvelopHandler(session, certificateRepository);
        tStr = request.getSignedEnvelopData();
        // Null, empty or whitespace-only envelope text fails immediately with 10705501.
        if((tStr == null) || (tStr.trim().length() == 0)){
            // Every outcome sets sid 2 and version "1.0", replacing the version passed from the
            // request to the constructor.
            respset.setSid(2);
            respset.setVersion("1.0");
            respset.setSucceed(false);
            respset.setErrCode("10705501");
            return respset;
        }
        
        // Converted with the platform default charset before verification.
        tDSignEnvelopdata = tStr.getBytes();
        try{
            validResult = handler.verifySignedEnvelop(tDSignEnvelopdata);//验证签名
            // Only 0 counts as valid; any other code, for example 5, is returned as the string
            // "5".
            if(validResult!=0){
                respset.setSid(2);
                respset.setVersion("1.0");
                respset.setSucceed(false);
                respset.setErrCode(""+validResult);
                return respset;
            }else{
                respset.setSid(2);
                respset.setVersion("1.0");
                respset.setSucceed(true);
            }
        }catch(Exception csse){
            // Catches every exception and reports failure through the response instead of
            // propagating it.
            respset.setSid(2);
            respset.setVersion("1.0");
            respset.setSucceed(false);
            respset.setErrCode(""+validResult);
            return respset;
        }
        
        // Read only after successful verification; a null value simply omits plain data.
        sourcePlain = handler.getBOriginalData();
        if(request.isReturnPlainData() && sourcePlain!=null){
            Map<String, String> map = getPlainDateAndFileName(sourcePlain);
            respset.setFileName(map.get("fileName"));
            respset.setPlainData(map.get("plainDate"));
        }
        List<String> certinfoList = request.getReqCertBaseKeys();
        // Requested names map to handler indices: subjectdn 0, issuerdn 1, sn 2, version 3, all
        // under "VS". Any other name, including "serialnumber", is skipped.
        if(certinfoList!=null){
            Map<String, String> certinfoMap = new LinkedHashMap<String, String>(certinfoList.size());
            for (int i=0;i<certinfoList.size();i++)
            {
                String str = certinfoList.get(i);
                if (str.equals("version"))
                   certinfoMap.put("version",handler.getCertInfo("VS",3,""));
                else if (str.equals("issuerdn"))
                   certinfoMap.put("issuerdn",handler.getCertInfo("VS",1,""));
                else if (str.equals("subjectdn"))
                   certinfoMap.put("subjectdn",handler.getCertInfo("VS",0,""));
                else if (str.equals("sn"))
                   certinfoMap.put("sn",handler.getCertInfo("VS",2,""));

            }
            // Attached whenever a key list was supplied, even if none of its names matched.
            respset.setDsCertInfo(certinfoMap);
        }           
        return respset;
    }
    
    private Map<String, String> getPlainDateAndFileName(byte[] plainDate){
        // fileName is never null here because parsing defaults it to "", so an empty name leads to
        // Base64 of the whole input.
        Map<String, String> map = parsePlainDate(plainDate);
        String fileName = map.get("fileName");
        String fileContent = map.get("fileContent"); 
        String plainData = "";
        if(fileName != null && !fileName.equals("")){
            plainData = fileContent;
        }else{
            plainData = Base64.encode(plainDate);
        }
        // Only fileName and plainDate remain for the caller.
        map.remove("fileContent");
        map.put("fileName",fileName);
        map.put("plainDate",plainData);
        return map;
    }
    
    private Map<String, String> parsePlainDate(byte[] plainDate){
        // Starts as "" rather than null, so the fileName key is always present.
        String fileName = "";
        String fileContent = "";
        Map<String, String> map = new HashMap<String, String>(2);
        String strPd = new String(plainDate);
            // Parsing is tried only when both closing tags appear after position 0.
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
                        // Requires a DSign root. Name and content come from File children, and
                        // later File elements override earlier ones.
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
                    // A read error resets the name to "", which forces the Base64 fallback.
                    fileName = "";
                }
            }
            // Both keys are always present; each is "" when its element is absent.
            map.put("fileName",fileName);
            map.put("fileContent",fileContent);
            return map;
    }

}
