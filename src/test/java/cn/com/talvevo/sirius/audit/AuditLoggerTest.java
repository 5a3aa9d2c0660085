/*
 * Logs one AuditLog record through the program's auditLogger bean. The record must land both as
 * one AUDIT_LOG row and as text in logs/business.log under the program home.
 */
package cn.com.talvevo.sirius.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.com.talvevo.TestProgram;
import cn.com.talvevo.sirius.hibernate.AuditLog;

public class AuditLoggerTest {

	@Test
	public void anAuditRecordGoesToTheDatabaseAndTheBusinessLog() throws Exception {
		TestProgram program = TestProgram.start("audit");
		AuditLog record = new AuditLog();
		record.setActorPrincipal("CN=auditor");
		record.setActorIpAddress("127.0.0.1");
		record.setActionName("import certificate");
		record.setStatus(true);
		((AuditLogger) program.context.getBean("auditLogger")).log(record);

		assertEquals(1, program.rows("AUDIT_LOG"));
		// The business log is read as UTF-8 and must name both the actor and the action.
		String log = new String(Files.readAllBytes(new File(program.home, "logs/business.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("CN=auditor") && log.contains("import certificate"));
	}
}
