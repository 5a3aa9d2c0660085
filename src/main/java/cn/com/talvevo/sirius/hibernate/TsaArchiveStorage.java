/*
 * Maps one row of TSA_ARCHIVE_STORAGE, which is identified only by its storage id.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Where archived time stamps are kept (the target of AbstractTsaHistoryData's STORAGE_ID).
 */
@Entity
@Table(name = "TSA_ARCHIVE_STORAGE")
public class TsaArchiveStorage implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer storageId;

	/**
	 * No generator is declared, so the id must be set before the row is saved.
	 */
	@Id
	@Column(name = "STORAGE_ID", unique = true, nullable = false)
	public Integer getStorageId() {
		return this.storageId;
	}

	public void setStorageId(Integer storageId) {
		this.storageId = storageId;
	}
}
