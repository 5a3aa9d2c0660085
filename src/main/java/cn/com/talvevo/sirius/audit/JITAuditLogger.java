/*
 * Maps each AuditLog record to a string map holding operator, result, time, client address and
 * action name. It hands that map to the business logger of the configured category. That logger is
 * fetched from JITLogManager on every call, so a later setCategory takes effect with the next
 * record.
 */
package cn.com.talvevo.sirius.audit;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.sirius.hibernate.AuditLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 输出审计日志到指定类别的业务日志
 */
public class JITAuditLogger implements AuditLogger {

    private static Log log = LogFactory.getLog(JITAuditLogger.class);

    /**
     * SimpleDateFormat keeps mutable state and this single instance is shared by all loggers, so
     * every use of it is synchronized on the format itself.
     */
    private static final DateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS");

    private String category = "SignServer";

    private boolean disable = false;

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void log(AuditLog record) {
        if (isDisable()) return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("operator", record.getActorPrincipal());
        map.put("operateResult", Boolean.toString(record.getStatus()));
        synchronized (format) {
            map.put("operateTime", format.format(record.getRelevantTime()));
        }
        map.put("clientIp", record.getActorIpAddress());
        // Every record gets the same fixed operation type code, whatever its action.
        map.put("operateType", "05");
        map.put("operateName", record.getActionName());
        // Only the write to the business logger is guarded. A failure there is logged and not
        // rethrown, so the caller carries on.
        try {
            getLogger().log(map);
        } catch (Exception e) {
            log.error("failure to write log.", e);
        }
    }

    private JITLogger getLogger() {
        return JITLogManager.getBusinessLogger(category);
    }
}
