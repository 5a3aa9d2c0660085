/*
 * Holds the settings for automatic backup. These are whether it is on, the schedule, where backup
 * files go, whether backed-up rows are deleted afterwards, the latest backup time and a history
 * list. A new instance starts disabled, with deletion on and the latest backup time at the epoch.
 * isTimeToBackup parses the pattern on every call and tests a single instant against it.
 */
package cn.com.talvevo.sirius.backup;

import it.sauronsoftware.cron4j.SchedulingPattern;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自动备份配置
 */
public class TaskConfig {
    // 是否禁用自动备份
    private boolean disable = true;

    // 备份完成后是否删除数据库的数据.
    private boolean deleteBackupedItem = true;

    // 最后一次备份的时间.
    private Date latestBackupTime = new Date(0);

    // 备份调度策略
    private String schedulePattern = "0 0 1 1 *|0 0 1 4 *|0 0 1 7 *|0 0 1 10 *";

    // 备份持久文件保存目录
    private String outputDir = null;

    // 备份历史记录
    private List<BackupHistory> history = new ArrayList<BackupHistory>();

    public String getSchedulePattern() {
        return schedulePattern;
    }

    public void setSchedulePattern(String schedulePattern) {
        this.schedulePattern = schedulePattern;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDeleteBackupedItem() {
        return deleteBackupedItem;
    }

    public void setDeleteBackupedItem(boolean deleteBackupedItem) {
        this.deleteBackupedItem = deleteBackupedItem;
    }

    public Date getLatestBackupTime() {
        return latestBackupTime;
    }

    public void setLatestBackupTime(Date latestBackupTime) {
        this.latestBackupTime = latestBackupTime;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public List<BackupHistory> getHistory() {
        return history;
    }

    public void setHistory(List<BackupHistory> history) {
        this.history = history;
    }

    /**
     * cron4j matches to the minute. The default pattern fires at 00:00 on the first day of
     * January, April, July and October. A caller checking once a minute therefore sees true only
     * in that minute on those four days. An invalid pattern fails here, not in setSchedulePattern.
     */
    public boolean isTimeToBackup(Date now) {
        SchedulingPattern pattern = new SchedulingPattern(schedulePattern);
        return pattern.match(now.getTime());
    }
}
