package cn.com.talvevo.sirius.backup;

import java.util.Date;

/**
 * One backup run of a task: the file written, when, the time range it covered and how many
 * records it saved.
 */
public class BackupHistory {

	/**
	 * No field is required. Dates left unset stay null, and totalRecords stays 0.
	 */
	private String backupFile;

	private Date backupTime;

	private Date beginTime;

	private Date endTime;

	/**
	 * This counts the records saved between beginTime and endTime.
	 */
	private int totalRecords;

	public void setBackupFile(String backupFile) {
		this.backupFile = backupFile;
	}

	public void setBackupTime(Date backupTime) {
		this.backupTime = backupTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
}
