package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The java persistence class for TIME_SYNC_HISTORY table.
 * 
 * @see AbstractTimeSyncHistory
 */
@Entity
@Table(name = "TIME_SYNC_HISTORY")
public class TimeSyncHistory extends AbstractTimeSyncHistory implements
		Serializable {

	private static final long serialVersionUID = -6643628470058390519L;
	
}
