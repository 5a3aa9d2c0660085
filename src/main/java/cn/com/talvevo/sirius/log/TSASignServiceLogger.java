/*
 * Builds the database log row for a time-stamp signing call from the request, the signing handler
 * held by the processor, and either the response or the failure. Both buildLogEntity overrides
 * first call build for the client, digest, certificate, signed and source fields. The success path
 * then adds a "success" status and the response XML. The failure path adds only the exception's
 * error code and stores no response content. getLoggerPolicy gives the base class the TSA policy
 * from an injected manager.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.sirius.handler.SignHandler;
import cn.com.talvevo.sirius.hibernate.TsaSignServiceLog;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.TSASignProcessor;
import cn.com.talvevo.sirius.request.ClientInfo;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.response.TSASignResponseSet;
import cn.com.talvevo.sirius.util.BlobTool;

import java.io.IOException;
import java.util.Date;

/**
 * TSA签名服务日志记录器
 */
public class TSASignServiceLogger extends
            AbstractServiceLogger<TsaSignServiceLog, TSASignRequestSet, TSASignResponseSet> {
    /**
     * Optional; while it is null, getLoggerPolicy returns null.
     */
    private ServiceLoggerPolicyManager loggerPolicyManager = null;

    public TSASignServiceLogger() {
    }

    /**
     * The appender receives the log rows this logger builds.
     */
    public TSASignServiceLogger(ServiceLoggerAppender<TsaSignServiceLog> appender) {
        super(appender);
    }

    public ServiceLoggerPolicyManager getLoggerPolicyManager() {
        return loggerPolicyManager;
    }

    public void setLoggerPolicyManager(ServiceLoggerPolicyManager loggerPolicyManager) {
        this.loggerPolicyManager = loggerPolicyManager;
    }

    /**
     * Fills the fields shared by the success and failure paths. The processor must be a
     * TSASignProcessor, or the cast throws ClassCastException. IOException from blob creation is
     * left to the callers, which wrap it as CSSException code 10700000.
     */
    public TsaSignServiceLog build(Processor<TSASignRequestSet, TSASignResponseSet> processor,
                                TSASignRequestSet request,
                                Integer logID) throws CSSException, IOException {
        TSASignProcessor tsaProcessor = (TSASignProcessor) processor;
        SignHandler handler = tsaProcessor.getSignHandler();
        TsaSignServiceLog record = new TsaSignServiceLog();
        record.setServiceLogId(logID);
        
        // 获取数据处理完毕时间
        Date finishedTime = new Date();
        
        // 响应的客户方信息
        ClientInfo clientInfo = request.getClientInfo();
        
        // 填充日志行
        // 第1步：客户方信息入库
        record.setAccessedTime(request.getCreatedTime());
        record.setClientAuthType(clientInfo.getAuthType());
        record.setClientIp(clientInfo.getIpAddress());
        record.setClientPrincipal(clientInfo.getPrincipal());
        record.setSessionId(clientInfo.getSessionId());
        // The finish time is the moment this record is built, not a value read from the response.
        record.setFinishedTime(finishedTime);
        // 第2步：签名数据入库
        // 摘要算法
        record.setDigestAlgorithm(request.getDigestAlg());
        // 用于签名的摘要数据
        record.setHashData(BlobTool.createBlob(handler.getHashData()));
        // 签名算法
        if(handler.getSignerPublicCert() != null)
            record.setSignAlgorithm(handler.getSignerPublicCert().getSignatureAlgName());
        // 签名证书
        if(handler.getSignerPublicCert() != null){
            // Without a signer certificate, the sign algorithm, subject and certificate blob all
            // stay unset.
            record.setSignCertSubject(handler.getSignerPublicCert().getSubject());
            try {
                record.setSignCertificateBlob(BlobTool.createBlob(handler.getSignerPublicCert().getEncoded()));
            } catch (PKIException e) {
                // A certificate that cannot be encoded aborts the whole record with code 10440005
                // rather than logging without it.
                throw new CSSException("10440005", "cn.com.talvevo.sirius.log.SignServiceLogger.buildLogRecord()", "证书编码异常", e);
            }
        }
        
        // The time-stamp bytes and their type are taken from the handler, not from the response
        // object.
        record.setTsaData(BlobTool.createBlob(handler.getSignedData()));
        record.setTsaType(handler.getSignedDataType());
        // 签名私钥不入库
        // 第3步：原文数据入库
        record.setSourceData(BlobTool.createBlob(request.getPlainData()));
        // The plain data type is stored as its string form.
        record.setSourceType(String.valueOf(request.getPlainDataType()));
        // 第4步：记录Request_Content
        record.setRequestContent(BlobTool.createBlob(request.toString(), "UTF-8"));
        // The request content is request.toString() encoded as UTF-8 bytes and labelled as XML.
        record.setRequestContentType("text/xml");
        
        return record;
    }
    
    /**
     * Success path: the status is the literal "success", and the response XML is stored as UTF-8
     * with its content type.
     */
    @Override
    protected TsaSignServiceLog buildLogEntity(Processor<TSASignRequestSet, TSASignResponseSet> processor, TSASignRequestSet request, TSASignResponseSet response, Integer logID) throws CSSException {
        try {
            TsaSignServiceLog record = build(processor, request, logID);
            
            // 第5步：记录TSA处理状态
            record.setTsaStatus("success");
            // 第6步：响应报文入库
            record.setResponseContent(BlobTool.createBlob(response.toXMLString(), "UTF-8"));
            record.setResponseContentType("text/xml");
            
            return record;
        } catch(IOException e) {
            // An IOException from any blob conversion, in build or here, becomes CSSException code
            // 10700000. A CSSException thrown by build passes through unchanged.
            throw new CSSException("10700000", "failure to create TSA Service Log Record.", e);
        }
    }

    /**
     * Failure path: the status holds the exception's error code. Response content and its type
     * stay unset.
     */
    @Override
    protected TsaSignServiceLog buildLogEntity(Processor<TSASignRequestSet, TSASignResponseSet> processor, TSASignRequestSet request, CSSException exception, Integer logID) throws CSSException {
        try {
            TsaSignServiceLog record = build(processor, request, logID);

            // 第5步：记录TSA处理状态
            record.setTsaStatus(exception.getErrCode());
            
            return record;
        } catch(IOException e) {
            throw new CSSException("10700000", "failure to create TSA Service Log Record.", e);
        }
    }
    
    /**
     * Returns null when no manager was set; otherwise returns the manager's TSA sign policy, whose
     * lookup may throw IOException.
     */
    @Override
    public ServiceLoggerPolicy getLoggerPolicy() throws IOException {
        if(loggerPolicyManager == null)
            return null;
        else
            return loggerPolicyManager.getTsaSignServiceLoggerPolicy();
    }
}
