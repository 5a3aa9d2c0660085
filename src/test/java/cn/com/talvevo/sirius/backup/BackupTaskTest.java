package cn.com.talvevo.sirius.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;

import org.junit.Test;

import cn.com.talvevo.TestProgram;
import cn.com.talvevo.sirius.backup.task.BackupTask;

public class BackupTaskTest {

	@Test
	public void aDueBackupWritesItsFileAndDeletesTheRowsItSaved() throws Exception {
		TestProgram program = TestProgram.start("backup");
		program.process("tsaSignProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doTsa\">"
				+ "<PlainData>aGVsbG8=</PlainData><DSDigestALG>SHA1</DSDigestALG></Request></DSignContext>");
		assertEquals(1, program.rows("TSA_SIGN_SERVICE_LOG"));

		TaskConfigManager configs = (TaskConfigManager) program.context.getBean("taskConfigManager");
		TaskConfig config = configs.getConfig("tsaSignServiceLog");
		config.setDisable(false);
		config.setSchedulePattern("* * * * *");
		configs.save();
		((BackupTask<?>) program.context.getBean("tsaSignServiceLogBackupTask")).execute();

		assertEquals(0, program.rows("TSA_SIGN_SERVICE_LOG"));
		File[] files = new File(program.home, "backup").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("backup_tsaSignServiceLog");
			}
		});
		assertEquals(1, files.length);
		String backup = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		assertTrue(backup, backup.contains("<TsaSignServiceLog>") && backup.contains("<clientIp>127.0.0.1</clientIp>"));
	}
}
