/*
 * Copies every record from a BackupSource into an XMLBackupStorage and counts them. Both ends must
 * be given, through the constructor or the setters, before execute is called. execute opens both
 * ends and moves records one at a time. After each write it notifies the source so the source can
 * act on that record. Both ends are closed even when the copy fails.
 */
package cn.com.talvevo.sirius.backup;

import cn.com.talvevo.sirius.backup.source.BackupSource;

import java.io.IOException;

/**
 * 备份执行器.
 */
public class BackupExecutor<T> {
    private BackupSource<T> inputSource;

    private XMLBackupStorage<T> outputStorage;

    public BackupExecutor() {

    }

    public BackupExecutor(BackupSource<T> inputSource,
            XMLBackupStorage<T> outputStorage) {
        this.inputSource = inputSource;
        this.outputStorage = outputStorage;
    }

    public void setInputSource(BackupSource<T> source) {
        inputSource = source;
    }

    public void setOutputStorage(XMLBackupStorage<T> storage) {
        outputStorage = storage;
    }

    /**
     * Returns how many non-null records were written; null records from the source are skipped and
     * not counted. Any exception while opening, reading or writing is wrapped in a
     * BackupException.
     */
    public int execute() throws BackupException {
        if (inputSource == null) {
            throw new BackupException(
                    "backup input source is null, please specify a backup input source");
        }
        if (outputStorage == null) {
            throw new BackupException(
                    "backup output storage is null, please specify a backup output storage.");
        }
        int cnt = 0;
        try {
            try {
                inputSource.open();
                outputStorage.open();
                while (inputSource.hasNextRecord()) {
                    T record = inputSource.nextRecord();
                    if (record != null) {
                        outputStorage.write(record);
                        inputSource.fireEvent(BackupEvent.SUCCESS, this, record);
                        cnt++;
                    }
                }
            } catch (Exception e) {
                throw new BackupException("failure to backup data.", e);
            }
        } finally {
            inputSource.close();
            try {
                outputStorage.close();
            } catch (IOException e) {
                throw new BackupException("Failure to close BackupStorage.", e);
            }
        }
        return cnt;
    }
}
