/*
 * Binds the AbstractAuditLog state to the AUDIT_LOG table as a Hibernate entity, adding only a
 * no-argument constructor.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "AUDIT_LOG")
public class AuditLog extends AbstractAuditLog implements Serializable {

    private static final long serialVersionUID = -6175430173786441301L;

    public AuditLog() {
    }
}
