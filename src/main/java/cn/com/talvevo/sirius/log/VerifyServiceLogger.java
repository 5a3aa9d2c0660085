/*
 * Builds the database log row for a signature verification call from the request, the verify
 * handler held by the processor, and either the response or the failure. The shared build step
 * records client data, the request XML, the digest, the signer certificate and the submitted
 * signature, with the signed data type fixed to "p7". Source data comes from the request when it
 * carries non-empty plain data. Otherwise, on success only, it comes from the response's Base64
 * plain data. Errors while building are rethrown as CSSException with a common message.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.sirius.handler.VerifySignHandler;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.VerifyProcessor;
import cn.com.talvevo.sirius.request.ClientInfo;
import cn.com.talvevo.sirius.request.VerifyRequest;
import cn.com.talvevo.sirius.response.VerifyResponse;
import cn.com.talvevo.sirius.util.BlobTool;

import java.io.IOException;
import java.util.Date;

/**
 * 验证签名接口服务日志记录器
 */
public class VerifyServiceLogger extends
            AbstractServiceLogger<VerifyServiceLog, VerifyRequest, VerifyResponse> {
    /**
     * Optional; while it is null, getLoggerPolicy returns null.
     */
    private ServiceLoggerPolicyManager loggerPolicyManager = null;

    public VerifyServiceLogger() {
    }

    /**
     * The appender receives the log rows this logger builds.
     */
    public VerifyServiceLogger(ServiceLoggerAppender<VerifyServiceLog> appender) {
        super(appender);
    }

    public ServiceLoggerPolicyManager getLoggerPolicyManager() {
        return loggerPolicyManager;
    }

    public void setLoggerPolicyManager(ServiceLoggerPolicyManager loggerPolicyManager) {
        this.loggerPolicyManager = loggerPolicyManager;
    }

    /**
     * Used by both buildLogEntity overrides. The processor must be a VerifyProcessor, or the cast
     * throws ClassCastException.
     */
    private VerifyServiceLog build(Processor<VerifyRequest, VerifyResponse> processor,
                VerifyRequest request, Integer logID)
                throws IOException, CSSException {
        VerifyProcessor vProcessor = (VerifyProcessor) processor;
        VerifySignHandler handler = vProcessor.getVerifyHandler();
        VerifyServiceLog record = new VerifyServiceLog();
        record.setServiceLogId(logID);
        
        // 获取数据处理完毕时间
        Date finishedTime = new Date();
        
        // 响应的客户方信息
        ClientInfo clientInfo = request.getClientInfo();
        
        // 填充日志行
        // 第1步：客户方信息入库
        record.setAccessedTime(request.getCreatedTime());
        // The finish time is the moment this record is built, not a value taken from the response.
        record.setFinishedTime(finishedTime);
        record.setClientAuthType(clientInfo.getAuthType());
        record.setClientIp(clientInfo.getIpAddress());
        record.setClientPrincipal(clientInfo.getPrincipal());
        record.setSessionId(clientInfo.getSessionId());
        // 第2步：记录Request_Content
        record.setRequestContent(BlobTool.createBlob(request.toString(), "UTF-8"));
        // The request content is request.toString() encoded as UTF-8 bytes and labelled as XML.
        record.setRequestContentType("text/xml");
        // 第3步：原文数据入库
        // 如果原文数据在请求中给出，则优先将请求中原文数据入库；
        // 否则，等待响应结束后，将Response中的原文数据入库
        if(request.getPlainData() != null && request.getPlainData().length > 0){
            // Null or zero-length plain data leaves the source unset. The success path can then
            // fill it from the response; the failure path leaves it null.
            record.setSourceData(BlobTool.createBlob(request.getPlainData()));
        }
        // 第4步：摘要数据入库
        // 摘要算法
        record.setDigestAlgorithm(handler.getDigestAlg());
        // 用于签名的摘要数据
        byte[] digestData = handler.getDigestData();
        // The digest algorithm and digest bytes come from the handler, not from the request.
        record.setHashData(BlobTool.createBlob(digestData));
        // 第5步：签名数据入库
        // 签名算法
        record.setSignAlgorithm(handler.getDsAlg());
        // 签名证书
        if(handler.getSignerCert() != null) {
            // Without a signer certificate, the subject and certificate blob stay null.
            record.setSignerCertSubject(handler.getSignerCert().getSubject());
            try {
                record.setSignerCertificateBlob(BlobTool.createBlob(handler.getSignerCert().getEncoded()));
            } catch (PKIException e) {
                // A certificate that cannot be encoded aborts the record with code 10440005.
                throw new CSSException("10440005", "cn.com.talvevo.sirius.log.SignServiceLogger.buildLogRecord()", "证书编码异常", e);
            }
        }
        // 签名格式
        record.setSignedDataType("p7");
        // 外部提供的签名数据
        record.setSignedData(BlobTool.createBlob(request.getSignedData()));
        
        // The signed data type is always "p7", whatever the request held. The signed data stored
        // is the one the client submitted.
        return record;
    }
    
    /**
     * Success path: the status is "success", and the response XML is stored as UTF-8.
     */
    @Override
    protected VerifyServiceLog buildLogEntity(Processor<VerifyRequest, VerifyResponse> processor, VerifyRequest request, VerifyResponse response, Integer logID) throws CSSException {
        try {
            VerifyServiceLog record = build(processor, request, logID);
            
            // 第6步：验证签名结果
            record.setVerifyStatus("success");
            // 第7步：响应报文入库
            record.setResponseContent(BlobTool.createBlob(response.toXMLString(), "UTF-8"));
            record.setResponseContentType("text/xml");
            // 第8步：如果原文数据未入库，则将Response中的原文数据入库
            if(response.getPlainData() != null && record.getSourceData() == null){
                // Example: a request with a zero-length plain data array leaves the source unset.
                // The response's Base64 plain text is then decoded and those bytes are stored. If
                // the response also has none, the source stays null.
                record.setSourceData(BlobTool.createBlob(Base64.decode(response.getPlainData())));
            }
            
            return record;
        } catch(CSSException e) {
            // Keeps the original error code but replaces the message, with the original exception
            // as the cause.
            throw new CSSException(e.getErrCode(), "failure to create a VerifyServiceLog record.", e);
        } catch(IOException e) {
            throw new CSSException("10700000", "failure to create a VerifyServiceLog record.", e);
        }
    }

    /**
     * Failure path: the status holds the exception's error code. No response content is stored,
     * and there is no fallback for the source data.
     */
    @Override
    protected VerifyServiceLog buildLogEntity(Processor<VerifyRequest, VerifyResponse> processor, VerifyRequest request, CSSException exception, Integer logID) throws CSSException {
        try {
            VerifyServiceLog record = build(processor, request, logID);

            // 第6步：记录验签结果状态
            record.setVerifyStatus(exception.getErrCode());
            
            return record;
        } catch(CSSException e) {
            // The error code is kept and the original exception is chained as the cause.
            throw new CSSException(e.getErrCode(), "failure to create a VerifyServiceLog record.", e);
        } catch(IOException e) {
            throw new CSSException("10700000", "failure to create a VerifyServiceLog record.", e);
        }
    }
    
    /**
     * Returns null when no manager was set; otherwise returns the manager's verify policy, whose
     * lookup may throw IOException.
     */
    @Override
    public ServiceLoggerPolicy getLoggerPolicy() throws IOException {
        if(loggerPolicyManager == null)
            return null;
        else
            return loggerPolicyManager.getVerifyServiceLoggerPolicy();
    }
}
