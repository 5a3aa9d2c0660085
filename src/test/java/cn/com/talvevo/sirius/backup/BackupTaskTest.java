/*
 * Covers three parts of backups. A tsaSignServiceLog task is run by hand against a started
 * program, and the XStream blob converter is checked on its own. TaskConfigManager must also leave
 * alone a config file it cannot load.
 */
package cn.com.talvevo.sirius.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.sql.Blob;

import org.hibernate.Hibernate;
import org.hibernate.lob.SerializableBlob;
import org.junit.Test;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestProgram;
import cn.com.talvevo.sirius.backup.task.BackupTask;
import cn.com.talvevo.sirius.util.BlobTool;

public class BackupTaskTest {

	@Test
	public void aDueBackupWritesItsFileAndDeletesTheRowsItSaved() throws Exception {
		TestProgram program = TestProgram.start("backup");
		// One doTsa request leaves exactly one TSA_SIGN_SERVICE_LOG row to back up.
		program.process("tsaSignProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doTsa\">"
				+ "<PlainData>aGVsbG8=</PlainData><DSDigestALG>SHA1</DSDigestALG></Request></DSignContext>");
		assertEquals(1, program.rows("TSA_SIGN_SERVICE_LOG"));

		TaskConfigManager configs = (TaskConfigManager) program.context.getBean("taskConfigManager");
		TaskConfig config = configs.getConfig("tsaSignServiceLog");
		// The task is enabled and given the every-minute cron pattern, then saved, so execute
		// treats it as due.
		config.setDisable(false);
		config.setSchedulePattern("* * * * *");
		configs.save();
		((BackupTask<?>) program.context.getBean("tsaSignServiceLogBackupTask")).execute();

		// The saved row is deleted, and a single backup_tsaSignServiceLog file holds it as XML,
		// including the client address.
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

	@Test
	public void aBackedUpBlobReadsBackWhole() throws Exception {
		XStream xstream = new XStream(new DomDriver("UTF-8"));
		// XStream refuses types not allowed, so SerializableBlob is allowed before the blob is
		// read back.
		xstream.allowTypes(new Class[] { SerializableBlob.class });
		xstream.registerConverter(new BlobConverter());
		byte[] data = "hello".getBytes("UTF-8");
		Blob blob = (Blob) xstream.fromXML(xstream.toXML(Hibernate.createBlob(data)));
		assertArrayEquals(data, BlobTool.blobToBytes(blob));
	}

	@Test
	public void aConfigFileThatDoesNotLoadIsNotOverwritten() throws Exception {
		File file = new File(TestHome.make("taskconfig"), "BackupTasks.xml");
		TaskConfigManager configs = new TaskConfigManager(file.getPath());
		configs.getConfig("auditLog").setSchedulePattern("0 2 * * *");
		configs.save();
		// Inserting a disabled element ahead of disable is what keeps the next manager from
		// loading the file.
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("<disable>", "<disabled>true</disabled><disable>");
		Files.write(file.toPath(), text.getBytes("UTF-8"));

		// Asking the new manager for a different config must leave the file text exactly as it was
		// written.
		new TaskConfigManager(file.getPath()).getConfig("signServiceLog");
		assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
