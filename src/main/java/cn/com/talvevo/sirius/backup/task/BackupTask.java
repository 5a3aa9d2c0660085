/*
 * Runs the scheduled backup for one named task. execute() reloads the TaskConfig, returns when the
 * task is disabled or not yet due, and otherwise backs up from the latest backup time to now.
 * doBackup gets a source from the subclass, writes its records through a BackupExecutor into a
 * timestamped XML file, then moves the latest backup time forward, adds a history entry and saves
 * the config. The name and TaskConfigManager must be set first, because every lookup and save is
 * keyed by the name.
 */
package cn.com.talvevo.sirius.backup.task;

import cn.com.talvevo.sirius.backup.BackupException;
import cn.com.talvevo.sirius.backup.BackupExecutor;
import cn.com.talvevo.sirius.backup.BackupHistory;
import cn.com.talvevo.sirius.backup.TaskConfig;
import cn.com.talvevo.sirius.backup.TaskConfigManager;
import cn.com.talvevo.sirius.backup.XMLBackupStorage;
import cn.com.talvevo.sirius.backup.source.BackupSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BackupTask<T> {
	private static Log log = LogFactory.getLog(BackupTask.class);
	private String name = null;
	private TaskConfigManager taskConfigManager = null;

	protected BackupTask() {
	}

	protected BackupTask(String name, TaskConfigManager taskConfigManager) {
		this.name = name;
		this.taskConfigManager = taskConfigManager;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TaskConfigManager getTaskConfigManager() {
		return taskConfigManager;
	}

	public void setTaskConfigManager(TaskConfigManager schema) {
		this.taskConfigManager = schema;
	}

	
	/**
	 * Failures are logged, not thrown. IO and backup errors from doBackup are caught in the inner
	 * block, and errors reading the config are caught by the outer handlers.
	 */
	public void execute() {
		try {
			if (log.isDebugEnabled()) {
				log.debug("Backup Task[" + getName()
						+ "]:trigged, evaluate schedule time!");
			}
			TaskConfig config = getTaskConfig();
			if (config.isDisable()) {
				if (log.isDebugEnabled()) {
					log.debug("Backup Task[" + getName()
							+ "] disabled!");
				}
				return;
			}
			// This one instant is both the schedule check time and the window end, and the window
			// end becomes the next latest backup time.
			Date now = new Date();
			if (config.isTimeToBackup(now)) {
				try {
					log.info("Backup Task[" + getName()
							+ "]:schedule time reached, do backup ...");
					// If the config holds no latest backup time, doBackup throws
					// NullPointerException, which none of these handlers catch.
					Date lastedBackupTime = config.getLatestBackupTime();
					this.doBackup(lastedBackupTime,now);
				} catch (FileNotFoundException e) {
					log.error("Backup Task[" + getName()
							+ "]: failure to execute backup task, cause: " + e.getMessage(), e);
				} catch (IOException e) {
					log.error("Backup Task[" + getName()
							+ "]: failure to execute backup task, cause: " + e.getMessage(), e);
				} catch (BackupException e) {
					log.error("Backup Task[" + getName()
							+ "]: failure to execute backup task, cause: " + e.getMessage(), e);
				}
			}
				
			
		} catch (FileNotFoundException e) {
			log.error("Backup Task[" + getName() + "]: failure to execute.", e);
		} catch (UnsupportedEncodingException e) {
			log.error("Backup Task[" + getName() + "]: failure to execute.", e);
		} catch (IOException e) {
			log.error("Backup Task[" + getName() + "]: failure to execute.", e);
		}

	}

	/**
	 * Returns the executor's record count. The config is reloaded here as well, so a direct call
	 * uses the stored config as it is now.
	 */
	public int doBackup(Date beginTime,Date endTime) throws IOException,
			FileNotFoundException, BackupException {
		if (beginTime == null) {
			throw new NullPointerException("Begin Time is Null");
		}
		if (endTime == null) {
			throw new NullPointerException("End Time is Null");
		}
		TaskConfig config = getTaskConfig();
		boolean deleteBackupedItem = config.isDeleteBackupedItem();
		
		BackupSource<T> source = this.prepareBackupSource(beginTime, endTime, deleteBackupedItem);
		BackupExecutor<T> executor = new BackupExecutor<T>();
		executor.setInputSource(source);

		// If the directory cannot be created, the FileOutputStream below throws
		// FileNotFoundException.
		File outputDir = new File(config.getOutputDir());
		if (!outputDir.exists()) {
			log.info("Backup Task[" + getName()
					+ "]: output dir no-exists, create: ["
					+ outputDir.getCanonicalPath() + "]");
			outputDir.mkdirs();
		}
		// The name is "backup_" + task name + end time as yyyyMMdd_HHmmss + ".xml", with no
		// separator before the time. Two runs of one task ending in the same second get the same
		// name, and the second overwrites the first.
		String outputFilename = this.generateBackupFilename(endTime);
		File outputFile = new File(outputDir, outputFilename);
		log.info("Backup Task[" + getName()
				+ "]: prepare to output backup file: "
				+ outputFile.getCanonicalPath());
		XMLBackupStorage<T> storage = new XMLBackupStorage<T>(
				new FileOutputStream(outputFile));
		executor.setOutputStorage(storage);
		// The config is updated only after this returns normally, so a failed run leaves the
		// latest backup time as it was and the next run retries from the same start.
		int totalRecords = executor.execute();
		log.info("Backup Task[" + getName() + "]: total records ["
				+ totalRecords + "] backup into output file: "
				+ outputFile.getCanonicalPath());
		
		//update TaskConfig
		config.setLatestBackupTime(endTime);
		// The history entry uses endTime as both the backup time and the window end, matching the
		// new latest backup time.
		BackupHistory history = new BackupHistory();
		history.setBackupFile(outputFile.getCanonicalPath());
		history.setBackupTime(endTime);
		history.setBeginTime(beginTime);
		history.setEndTime(endTime);
		history.setTotalRecords(totalRecords);
		config.getHistory().add(history);
		// Saved under this task's name. If saving fails, the exception reaches the caller after
		// the backup file has already been written.
		this.taskConfigManager.save(this.getName(), config);
		
		return totalRecords;
	}

	/**
	 * Calls load() before each lookup, so changes to the stored config take effect on the next
	 * call.
	 */
	public TaskConfig getTaskConfig() throws UnsupportedEncodingException,
			IOException {
		//读取taskConfig
		this.taskConfigManager.load();
		TaskConfig config = this.taskConfigManager.getConfig(this.getName());
		return config;
	}

	
	private String generateBackupFilename(Date now) {
		DateFormat formater = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String filename = "backup_" +this.getName() + formater.format(now)
				+ ".xml";
		return filename;
	}

	/**
	 * Called once per doBackup. The returned source should cover beginTime to endTime and follow
	 * the delete flag.
	 */
	protected abstract BackupSource<T> prepareBackupSource(Date beginTime, Date endTime, boolean deleteBackupedItem);
}
