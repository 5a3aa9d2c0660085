/*
 * Contract for audit-record sinks: each one can be switched off and accepts AuditLog records to
 * store or send on.
 */
package cn.com.talvevo.sirius.audit;

import cn.com.talvevo.sirius.hibernate.AuditLog;

/**
 * 审计数据记录器
 */
public interface AuditLogger {
    public boolean isDisable();

    public void setDisable(boolean disable);

    public void log(AuditLog record);
}
