/*
 * Passes one AuditLog record to a list of other AuditLogger sinks, in list order, so a single call
 * reaches several outputs. The chain's own disable flag silences all of them at once without
 * changing any member's own flag.
 */
package cn.com.talvevo.sirius.audit;

import cn.com.talvevo.sirius.hibernate.AuditLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuditLoggerChain implements AuditLogger {

    private static Log log = LogFactory.getLog(AuditLoggerChain.class);

    private List<AuditLogger> loggers = new ArrayList<AuditLogger>();

    private boolean disable = false;

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public List<AuditLogger> getLoggers() {
        return loggers;
    }

    public void setLoggers(List<AuditLogger> loggers) {
        this.loggers = loggers;
    }

    public void log(AuditLog record) {
        // A null list or a null record ends the call quietly, and no sink sees it.
        if (isDisable() || ((loggers == null) || (record == null))) {
            return;
        }
        for (AuditLogger logger : getLoggers()) {
            try {
                logger.log(record);
            } catch (Exception e) {
                log.error("failure to output audit log", e);
            }
        }
    }

}
