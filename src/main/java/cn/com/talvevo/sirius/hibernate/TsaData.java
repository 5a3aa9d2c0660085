package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persistent record of one time stamp, kept so that it can be fetched again by its sid; the
 * fields and their mapping come from AbstractTsaData.
 *
 * @see TsaDataDAO
 */
@Entity
@Table(name = "TSA_DATA")
public class TsaData extends AbstractTsaData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument constructor lets Hibernate create instances when loading.
	 */
	public TsaData() {
	}
}
