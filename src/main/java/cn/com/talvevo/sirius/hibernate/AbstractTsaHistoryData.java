/*
 * Holds the columns shared by time-stamp history records as a JPA mapped superclass, so each
 * concrete entity that extends it gets these columns in its own table. The mapping annotations sit
 * on the getters, so Hibernate uses property access and reads and writes state through the
 * getter/setter pairs. Each pair must therefore keep matching names and types.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public abstract class AbstractTsaHistoryData implements Serializable {
    private static final long serialVersionUID = 6294160732173922472L;

    private String tsaSid;
    private TsaArchiveStorage tsaArchiveStorage;
    private String status;
    private Date archivedTime;
    private Date destroyedTime;
    private Date tsaDataTimeStamp;

    public AbstractTsaHistoryData() {
    }

    /**
     * Sets only the three properties whose columns are non-nullable (TSA_SID, STATUS,
     * TSA_DATA_TIME_STAMP); the storage and the archived and destroyed times stay null.
     */
    public AbstractTsaHistoryData(String tsaSid, String status, Date tsaDataTimeStamp) {
        this.tsaSid = tsaSid;
        this.status = status;
        this.tsaDataTimeStamp = tsaDataTimeStamp;
    }

    public AbstractTsaHistoryData(String tsaSid, TsaArchiveStorage tsaArchiveStorage, String status,
            Date archivedTime, Date destroyedTime, Date tsaDataTimeStamp) {
        this.tsaSid = tsaSid;
        this.tsaArchiveStorage = tsaArchiveStorage;
        this.status = status;
        this.archivedTime = archivedTime;
        this.destroyedTime = destroyedTime;
        this.tsaDataTimeStamp = tsaDataTimeStamp;
    }

    /**
     * No generator is declared, so the caller must assign this string key before the entity is
     * saved.
     */
    @Id
    @Column(name = "TSA_SID", unique = true, nullable = false, length = 128)
    public String getTsaSid() {
        return this.tsaSid;
    }

    public void setTsaSid(String tsaSid) {
        this.tsaSid = tsaSid;
    }

    /**
     * Loaded lazily through STORAGE_ID, so touching the storage outside an open session can fail;
     * a null storage leaves the column null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "STORAGE_ID")
    public TsaArchiveStorage getTsaArchiveStorage() {
        return this.tsaArchiveStorage;
    }

    public void setTsaArchiveStorage(TsaArchiveStorage tsaArchiveStorage) {
        this.tsaArchiveStorage = tsaArchiveStorage;
    }

    /**
     * The column holds a single character, so status codes must be one character long.
     */
    @Column(name = "STATUS", nullable = false, length = 1)
    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ARCHIVED_TIME", length = 10)
    public Date getArchivedTime() {
        return this.archivedTime;
    }

    public void setArchivedTime(Date archivedTime) {
        this.archivedTime = archivedTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DESTROYED_TIME", length = 10)
    public Date getDestroyedTime() {
        return this.destroyedTime;
    }

    public void setDestroyedTime(Date destroyedTime) {
        this.destroyedTime = destroyedTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TSA_DATA_TIME_STAMP", nullable = false, length = 10)
    public Date getTsaDataTimeStamp() {
        return this.tsaDataTimeStamp;
    }

    public void setTsaDataTimeStamp(Date tsaDataTimeStamp) {
        this.tsaDataTimeStamp = tsaDataTimeStamp;
    }

}
