/*
 * Turns an XML request message into one of several typed request objects. parser reads the stream
 * as UTF-8 into a SimpleElement tree and requires a DSignContext root. For each Request child it
 * picks a helper by the svcid attribute; the helper walks that element's children by tag name and
 * fills the matching request type, and parser then stamps the root's Version on it. Several
 * helpers hand RequestRtnContent to a parserRtnInfo overload, which uses getItemList to collect
 * the names of requested return fields. Failures surface as CSSException, and a message that
 * yields no recognised request is rejected rather than returned as null.
 */
package cn.com.talvevo.sirius.parser;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.sirius.request.DSignMode;
import cn.com.talvevo.sirius.request.DSignPlainDataType;
import cn.com.talvevo.sirius.request.DigestRequestSet;
import cn.com.talvevo.sirius.request.DoEnvelopRequest;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.request.SignedEnvelopRequestSet;
import cn.com.talvevo.sirius.request.SymmetricalDecryptRequest;
import cn.com.talvevo.sirius.request.SymmetricalEncryptRequest;
import cn.com.talvevo.sirius.request.TSARequestType;
import cn.com.talvevo.sirius.request.TSARetrieveRequestSet;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.request.TSAVerifyRequestSet;
import cn.com.talvevo.sirius.request.VerifyEnvelopRequest;
import cn.com.talvevo.sirius.request.VerifyRequest;
import cn.com.talvevo.sirius.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class XMLRequestParser implements RequestParser {
    
    /**
     * Only used to log the 10700002 case, when the message produced no request.
     */
    private LogManager logger;
    
    public XMLRequestParser() {
        logger = LogManager.getHandle();
    }
 
    /**
     * The stream must be non-null; it is read fully here and closed in the finally block, so
     * callers must not expect to reuse it afterwards.
     */
    public RequestSet parser(InputStream in) throws CSSException {
        RequestSet request = null;
        String version = "";
        if(in == null) {
            throw new CSSException("");
        }
        Reader reader = null;
        try {
            // Bytes are decoded as UTF-8 before the characters reach SimpleDOMParser, so a message
            // in another encoding is misread at this step.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            SimpleDOMParser sdp = new SimpleDOMParser();
            SimpleElement se = sdp.parse(reader);
            Object[] objse;
            SimpleElement tse = null;
            String tstr;
            if(se != null) {
                objse = se.getChildElements();
                // Any other root tag skips all parsing, leaves request null and ends in the
                // 10700002 exception below.
                if(se.getTagName().equals("DSignContext")) {
                    version = se.getAttribute("Version");
                    // Every Request child is examined in document order, and each recognised one
                    // overwrites request, so with two valid Request elements the last one is
                    // returned.
                    for(int i = 0; i < objse.length; i++) {
                        tse = (SimpleElement)objse[i];
                        if(tse != null && tse.getTagName().equals("Request")) {
                            tstr = tse.getAttribute("svcid");
                            // A missing svcid becomes the empty string, which matches no branch,
                            // so such a Request is ignored instead of causing a
                            // NullPointerException.
                            if(tstr == null) {
                                tstr = "";
                            }
                            // An svcid outside this chain leaves request as it was; the Version is
                            // set only on a request built in this pass.
                            if(tstr.equals("doDigest")) {  //生成数据摘要
                                request = parseDigestRequest(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("doDSign")) {  //数字签名
                                request = parse4DoSign(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("verifyDSign")) {  //验证数字签名
                                request = parseDoVerify(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("doSignEnvelop")) {  //对称+私钥+数字信封
                                request = parseDoSignEnvelop(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("verifyDSignEnvelop")) {  //验证对称加密私钥签名数字信封
                                request = parseDoVerifySignEnvelop(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("doEnvelop")) {  //加密数字信封
                                request = parseDoEnvelop(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("verifyEnvelop")) {  //验证数字信封
                                request = parserVerifyEnvelop(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("doTsa")) {  //对源文摘要进行时间戳签名
                                request = parseSignTsa(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("verifyTsa")) {  //验证TSA签名
                                request = parseVerifyTsa(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("getTsa")) {  //获取原文时间戳签名
                                request = parseGetTsa(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("doSymEncrypt")) {  //对称加密
                                request = parse4SymmitricalEncrypt(tse);
                                request.setVersion(version);
                            } else if(tstr.equals("doSymDecrypt")) {  //对称解密
                                request = parse4SymmitricalDecrypt(tse);
                                request.setVersion(version);
                            }
                        }
                    }
                }
                // destroy runs only after the whole tree has been walked, since the helpers read
                // the SimpleElement nodes it produced.
                sdp.destroy();
            }
        } catch(CSSException ex) {
            throw ex;
        } catch(Exception ex) {
            // Every other failure, for example a NumberFormatException from a non-numeric
            // DSignMode or a runtime error from Base64.decode in any helper without its own catch,
            // becomes 10700007 with the cause attached.
            throw new CSSException("10700007", "解析请求报文时失败", "cn.com.talvevo.assp.css.parser.RequestParser.parser", ex);
        } finally {
            // Closing the reader also closes the caller's InputStream, whatever the outcome of
            // parsing.
            if(reader != null) {
                try {
                    reader.close();
                } catch(IOException ex) {
                    throw new CSSException("10700007", "解析请求报文时失败", "cn.com.talvevo.assp.css.parser.RequestParser.parser", ex);
                }
            }
        }
        // Reached for a null tree, a wrong root tag, no Request child, or no recognised svcid; all
        // four give the same 10700002 code.
        if(request == null) {
            if (logger.isError()) {
                logger.errorLog("10700002", "CSSHandler.Service()", "未取到合法的报文!", null);
            }
            throw new CSSException("10700002");
        }
        return request;
    }
    
    //解析生成数据摘要请求
    private static DigestRequestSet parseDigestRequest(SimpleElement xmlElement) throws CSSException {
        // Only elements nested inside ParaInfo are read; PlainText or DigestALG placed directly
        // under Request are ignored.
        DigestRequestSet request = new DigestRequestSet();
        Object[] tobjse = xmlElement.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null && ttse.getTagName().equals("ParaInfo")) {
                SimpleElement tsontse = null;
                Object[] tsonobjse = ttse.getChildElements();
                for(int j2 = 0; j2 < tsonobjse.length; j2++) {
                    tsontse = (SimpleElement)tsonobjse[j2];
                    if(tsontse.getTagName().equals("PlainText")) {
                        try {
                            // Here decode failures are mapped to code 10703102; the other helpers
                            // let them propagate to parser's generic 10700007.
                            request.setPlainText(Base64.decode(tsontse.getText()));
                        } catch(Exception e) {
                            throw new CSSException("10703102", "Decode Base64 Error.");
                        }
                    } else if(tsontse.getTagName().equals("DigestALG")) {
                        request.setDigestAlg(tsontse.getText());
                    }
                }
            }
        }
        return request;
    }
    
    /**
     * Fills a signing request from PlainData (Base64-decoded), DSignMode, DSDigestALG and ApplyID;
     * tags not listed are skipped, and a repeated tag overwrites the earlier value.
     */
    private static SignRequestSet parse4DoSign(SimpleElement element) throws CSSException {
        SignRequestSet request = new SignRequestSet();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        String tStr = "";
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("PlainData")) {
                    request.setPlainData(Base64.decode(ttse.getText()));
                    tStr = ttse.getAttribute("type");
                    // The plain-data type is only set when the type attribute is present and
                    // non-empty; otherwise the request keeps whatever type its constructor gave
                    // it.
                    if(tStr != null && tStr.length() > 0) {
                        request.setPlainDataType(DSignPlainDataType.valueOf(Tool.convertStrToInt(tStr, 0)));
                    }
                } else if(ttse.getTagName().equals("DSignMode")) {
                    // Integer.parseInt accepts only a plain decimal integer, so text such as " 1"
                    // or "x" throws and parser reports it as 10700007.
                    request.setDSignMode(DSignMode.valueOf(Integer.parseInt(ttse.getText())));
                } else if(ttse.getTagName().equals("DSDigestALG")) {
                    request.setDigestAlg(ttse.getText());
                } else if(ttse.getTagName().equals("ApplyID")) {
                    request.setApplyId(ttse.getText());
                }
            }
        }
        return request;
    }
    
    /**
     * Reads the data to verify, the signature with its optional verifyMode attribute, and the list
     * of fields the caller wants returned.
     */
    private static VerifyRequest parseDoVerify(SimpleElement element) throws CSSException {
        VerifyRequest request = new VerifyRequest();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        String tstr = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("PlainData")) {
                    request.setPlainData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("DSignData")) {
                    tstr = ttse.getAttribute("verifyMode");
                    // Like the sign request's type, verifyMode is only overridden when the
                    // attribute is non-empty.
                    if(tstr != null && tstr.length() > 0) {
                        request.setVerifyMode(Tool.convertStrToInt(tstr, 0));
                    }
                    request.setSignedData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("RequestRtnContent")) {
                        // Resolves to the VerifyRequest overload of parserRtnInfo because of the
                        // static type of request.
                        parserRtnInfo(request, ttse);
                   }
            }
        }
        return request;
    }
    
    /**
     * Unlike the other helpers it declares no CSSException, which the compiler accepts because
     * nothing called here throws a checked exception.
     */
    private static DoEnvelopRequest parseDoEnvelop(SimpleElement element) {
        DoEnvelopRequest request = new DoEnvelopRequest();
        Object[] tobjse = element.getChildElements();
        Object[] aliase = null;
        SimpleElement ttse = null;
        String certAlias = "";
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("PlainData")) {
                    request.setPlainData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("CertAlias")) {
                    aliase = ttse.getChildElements();
                    // With child elements, their texts are joined with ";" and the final ";" is
                    // cut off: children "a" and "b" build "a;b;" and then "a;b". With no children
                    // the CertAlias element's own text is used.
                    if(aliase != null && aliase.length > 0) {
                        for(int i = 0; i < aliase.length; i++) {
                            ttse = (SimpleElement)aliase[i];
                            certAlias = certAlias + ttse.getText() + ";";
                        }
                        // lastIndexOf finds the separator appended last, so a ";" inside an alias
                        // text is kept.
                        certAlias = certAlias.substring(0, certAlias.lastIndexOf(";"));
                    } else {
                        certAlias = ttse.getText();
                    }
                    request.setCertAlias(certAlias);
                } else if(ttse.getTagName().equals("EncAlg")) {
                    request.setEncAlg(ttse.getText());
                }
            }
        }
        return request;
    }
    
    private static VerifyEnvelopRequest parserVerifyEnvelop(SimpleElement element) {
        VerifyEnvelopRequest request = new VerifyEnvelopRequest();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("EnvelopData")) {
                    request.setEnvelopData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("RequestRtnContent")) {
                    parserRtnInfo(request, ttse);
                }
            }
        }
        return request;
    }
    
    /**
     * Builds the same request class as parseDoVerifySignEnvelop, but with constructor argument 3
     * instead of 4. It is an instance method, while most helpers are static.
     */
    public SignedEnvelopRequestSet parseDoSignEnvelop(SimpleElement element) {
       SignedEnvelopRequestSet request = new SignedEnvelopRequestSet(3);
       Object[] tobjse = element.getChildElements();
       SimpleElement ttse = null;
       String certAlias = "";
       Object[] aliase = null;
       for(int j = 0; j < tobjse.length; j++) {
           ttse = (SimpleElement)tobjse[j];
           if(ttse != null) {
               if(ttse.getTagName().equals("PlainData")) {
                   // PlainData is passed on as raw text here, not Base64-decoded as in
                   // parseDoEnvelop.
                   request.setPlainData(ttse.getText());
               } else if(ttse.getTagName().equals("CertAlias")) {
                   aliase = ttse.getChildElements();
                   // Cert aliases are joined exactly as in parseDoEnvelop: several child texts
                   // become one ";"-separated string, otherwise the element's own text is used.
                   if(aliase != null && aliase.length > 0) {
                       for(int i = 0; i < aliase.length; i++) {
                           ttse = (SimpleElement)aliase[i];
                           certAlias = certAlias + ttse.getText() + ";";
                       }
                       certAlias = certAlias.substring(0, certAlias.lastIndexOf(";"));
                   } else {
                       certAlias = ttse.getText();
                   }
                   request.setCertAlias(certAlias);
               } else if(ttse.getTagName().equals("EncAlg")) {
                   request.setEncAlg(ttse.getText());
               } else if(ttse.getTagName().equals("DSDigestALG")) {
                   request.setDigestAlg(ttse.getText());
               } else if(ttse.getTagName().equals("ApplyID")) {
                   request.setApplyId(ttse.getText());
               }
           }
       }
       return request;
   }
   
   /**
    * Reads the signed envelope, kept as raw text without decoding, and the requested return
    * fields, on a SignedEnvelopRequestSet built with argument 4.
    */
   public SignedEnvelopRequestSet parseDoVerifySignEnvelop(SimpleElement element) {
	   SignedEnvelopRequestSet request = new SignedEnvelopRequestSet(4);
	   Object[] tobjse = element.getChildElements();
	   SimpleElement ttse = null;
	   for(int j = 0; j < tobjse.length; j++) {
		   ttse = (SimpleElement)tobjse[j];
		   if(ttse != null) {
			   if(ttse.getTagName().equals("SignedEnvelopData")) {
				   request.setSignedEnvelopData(ttse.getText());
			   } else if(ttse.getTagName().equals("RequestRtnContent")) {
				   parserRtnInfo(request, ttse);
			   }
		   }
	   }
	   return request;
   }
    
    private static TSASignRequestSet parseSignTsa(SimpleElement element) throws CSSException {
        TSASignRequestSet request = new TSASignRequestSet();
        // SOURCE is the default and stays unless a PlainData element carries a non-empty
        // MSSignCode attribute.
        request.setPlainDataType(TSARequestType.SOURCE);
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        String tStr = "";
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("PlainData")) {
                    request.setPlainData(Base64.decode(ttse.getText()));
                    tStr = ttse.getAttribute("MSSignCode");
                    if(tStr != null && tStr.length() > 0) {
                        // Only the presence of MSSignCode matters; its value is never read.
                        request.setPlainDataType(TSARequestType.MSSignCode);
                    }
                } else if(ttse.getTagName().equals("DSDigestALG")) {
                    request.setDigestAlg(ttse.getText());
                }
            }
        }
        return request;
    }
    
    /**
     * Reads the timestamp token (Base64-decoded) and the requested return fields through the
     * TSAVerifyRequestSet overload of parserRtnInfo.
     */
    private TSAVerifyRequestSet parseVerifyTsa(SimpleElement element) throws CSSException {
        TSAVerifyRequestSet request = new TSAVerifyRequestSet();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("TsaData")) {
                    request.setTsaData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("RequestRtnContent")) {
                    parserRtnInfo(request, ttse);
                }
            }
        }
        return request;
    }
    
    private TSARetrieveRequestSet parseGetTsa(SimpleElement element) throws CSSException {
        TSARetrieveRequestSet request = new TSARetrieveRequestSet();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            // The Data text is stored as an identifier without decoding; if Data appears more than
            // once, the last one wins.
            if(ttse != null && ttse.getTagName().equals("Data")) {
                request.setTsaSid(ttse.getText());
            }
        }
        return request;
    }
    
    private static SymmetricalEncryptRequest parse4SymmitricalEncrypt(SimpleElement element) throws CSSException {
        SymmetricalEncryptRequest request = new SymmetricalEncryptRequest();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("PlainData")) {
                    // PlainData goes to sourceData after Base64 decoding, while KeyID is kept as
                    // text.
                    request.setSourceData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("KeyID")) {
                    request.setKeyID(ttse.getText());
                }
            }
        }
        return request;
    }
    
    private static SymmetricalDecryptRequest parse4SymmitricalDecrypt(SimpleElement element) throws CSSException {
        SymmetricalDecryptRequest request = new SymmetricalDecryptRequest();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("EncryptedData")) {
                    // EncryptedData is Base64-decoded; KeyID is stored as given.
                    request.setEncryptedData(Base64.decode(ttse.getText()));
                } else if(ttse.getTagName().equals("KeyID")) {
                    request.setKeyID(ttse.getText());
                }
            }
        }
        return request;
    }
    /**
     * One of four overloads with the same body that differ only in request type; this one is
     * public and non-static. A DSBaseInfo or DSCertBaseInfo element that is absent leaves the
     * matching setter uncalled.
     */
    public void parserRtnInfo(SignedEnvelopRequestSet request, SimpleElement element) {
	   Object[] tobjse = element.getChildElements();
	   SimpleElement ttse = null;
	   for(int j = 0; j < tobjse.length; j++) {
		   ttse = (SimpleElement)tobjse[j];
		   if(ttse != null) {
			   if(ttse.getTagName().equals("DSBaseInfo")) {
				   request.setReqDSBaseKeys(getItemList(ttse));
			   } else if(ttse.getTagName().equals("DSCertBaseInfo")) {
				   request.setReqCertBaseKeys(getItemList(ttse));
			   }
		   }
	   }
   }
    /**
     * Overload for verify-signature requests: fills the requested signature-info and
     * certificate-info field names.
     */
    private static void parserRtnInfo(VerifyRequest request, SimpleElement element) {
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("DSBaseInfo")) {
                    request.setReqDSBaseKeys(getItemList(ttse));
                } else if(ttse.getTagName().equals("DSCertBaseInfo")) {
                    request.setReqCertBaseKeys(getItemList(ttse));
                }
            }
        }
    }
    
    /**
     * Overload for envelope verification, with the same DSBaseInfo and DSCertBaseInfo handling as
     * the others.
     */
    private static void parserRtnInfo(VerifyEnvelopRequest request, SimpleElement element) {
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("DSBaseInfo")) {
                    request.setReqDSBaseKeys(getItemList(ttse));
                } else if(ttse.getTagName().equals("DSCertBaseInfo")) {
                    request.setReqCertBaseKeys(getItemList(ttse));
                }
            }
        }
    }
    
    /**
     * Overload for timestamp verification, with the same handling as the other overloads.
     */
    private static void parserRtnInfo(TSAVerifyRequestSet request, SimpleElement element) {
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null) {
                if(ttse.getTagName().equals("DSBaseInfo")) {
                    request.setReqDSBaseKeys(getItemList(ttse));
                } else if(ttse.getTagName().equals("DSCertBaseInfo")) {
                    request.setReqCertBaseKeys(getItemList(ttse));
                }
            }
        }
    }
    
    /**
     * Returns the name attributes of Item children in document order, skipping Items with a
     * missing or empty name and keeping duplicates: Item name="a", a bare Item and Item name="a"
     * give ["a", "a"]. With no Items the list is empty but never null.
     */
    private static List<String> getItemList(SimpleElement element) {
        List<String> tlist = new ArrayList<String>();
        Object[] tobjse = element.getChildElements();
        SimpleElement ttse = null;
        String tstr = null;
        for(int j = 0; j < tobjse.length; j++) {
            ttse = (SimpleElement)tobjse[j];
            if(ttse != null && ttse.getTagName().equals("Item")) {
                tstr = ttse.getAttribute("name");
                if(tstr != null && tstr.length() > 0) {
                    tlist.add(tstr);
                }
            }
        }
        return tlist;
    }
}
