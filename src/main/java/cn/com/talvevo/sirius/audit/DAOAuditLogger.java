/*
 * Stores audit records in the database through an AuditLogDAO, which must be set with
 * setAuditLogDao before anything is saved.
 */
package cn.com.talvevo.sirius.audit;

import cn.com.talvevo.sirius.hibernate.AuditLog;
import cn.com.talvevo.sirius.hibernate.AuditLogDAO;

/**
 * 审计记录器, 将审计数据保存到数据库中.
 */
public class DAOAuditLogger implements AuditLogger {
    private AuditLogDAO auditLogDao = null;

    private boolean disable = false;

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public AuditLogDAO getAuditLogDao() {
        return auditLogDao;
    }

    public void setAuditLogDao(AuditLogDAO auditLogDao) {
        this.auditLogDao = auditLogDao;
    }

    public void log(AuditLog record) {
        // Without a DAO the record is dropped silently instead of raising an error. Exceptions
        // from save are not caught here.
        if (isDisable() || (auditLogDao == null)) {
            return;
        }
        auditLogDao.save(record);
    }

}
