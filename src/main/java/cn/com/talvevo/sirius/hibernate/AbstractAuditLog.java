/*
 * Declares the columns of an audit record for entity subclasses to inherit. The mapping
 * annotations sit on the getters, so Hibernate reads and writes through these accessors.
 * ACTION_NAME, STATUS and RELEVANT_TIME may not be null, so actionName must be set before saving;
 * the time already has a default.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * Mapped superclass of one audit record: who did what to which target, when, and whether it
 * succeeded.
 */
@MappedSuperclass
public abstract class AbstractAuditLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String actorPrincipal;
	private String actorIpAddress;
	private String targetName;
	private String actionCategory;
	private String actionName;
	private String actionDescription;
	private boolean status;
	private String cause;
	/**
	 * Set when the object is created, so a record built now and saved later carries its build time
	 * unless setRelevantTime is called.
	 */
	private Date relevantTime = new Date();

	/**
	 * Hibernate's increment strategy assigns the highest stored id plus one, counted in memory by
	 * this process; the generator name system-uuid is only a label here.
	 */
	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "increment")
	@Column(name = "AUDIT_LOG_ID", unique = true, nullable = false)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "ACTOR_PRINCIPAL", length = 256)
	public String getActorPrincipal() {
		return this.actorPrincipal;
	}

	public void setActorPrincipal(String actorPrincipal) {
		this.actorPrincipal = actorPrincipal;
	}

	/**
	 * Holds up to 36 characters, which fits a textual IPv4 address but not every IPv6 form.
	 */
	@Column(name = "ACTOR_IP_ADDRESS", length = 36)
	public String getActorIpAddress() {
		return this.actorIpAddress;
	}

	public void setActorIpAddress(String actorIpAddress) {
		this.actorIpAddress = actorIpAddress;
	}

	@Column(name = "TARGET_NAME", length = 256)
	public String getTargetName() {
		return this.targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	@Column(name = "ACTION_CATEGORY", length = 64)
	public String getActionCategory() {
		return this.actionCategory;
	}

	public void setActionCategory(String actionCategory) {
		this.actionCategory = actionCategory;
	}

	@Column(name = "ACTION_NAME", nullable = false, length = 128)
	public String getActionName() {
		return this.actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	@Column(name = "ACTION_DESCRIPTION", length = 1024)
	public String getActionDescription() {
		return this.actionDescription;
	}

	public void setActionDescription(String actionDescription) {
		this.actionDescription = actionDescription;
	}

	/**
	 * A primitive boolean, so an unset status is stored as false, never as null.
	 */
	@Column(name = "STATUS", nullable = false)
	public boolean getStatus() {
		return this.status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	@Column(name = "CAUSE", length = 1024)
	public String getCause() {
		return this.cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "RELEVANT_TIME", nullable = false)
	public Date getRelevantTime() {
		return this.relevantTime;
	}

	public void setRelevantTime(Date relevantTime) {
		this.relevantTime = relevantTime;
	}
}
