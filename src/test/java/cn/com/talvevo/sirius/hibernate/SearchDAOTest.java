/*
 * Logs eight audit records, seven of them by CN=auditor. It then asks SearchDAO for page 2, with 3
 * rows per page, of that actor's records, newest first.
 */
package cn.com.talvevo.sirius.hibernate;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.List;

import org.displaytag.pagination.PaginatedList;
import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;

import cn.com.talvevo.TestProgram;
import cn.com.talvevo.sirius.audit.AuditLogger;

public class SearchDAOTest {

	@Test
	public void aSearchReturnsTheAskedPageInOrderWithTheFullCount() throws Exception {
		TestProgram program = TestProgram.start("search");
		AuditLogger auditLogger = (AuditLogger) program.context.getBean("auditLogger");
		for (int i = 0; i < 8; i++) {
			AuditLog record = new AuditLog();
			record.setActorPrincipal(i == 7 ? "CN=other" : "CN=auditor");
			record.setActionName("action " + i);
			// Record i gets the time i × 1,000,000 ms, so action 6 is the newest of the auditor's
			// records.
			record.setRelevantTime(new Date(1000000L * i));
			auditLogger.log(record);
		}
		assertEquals(8, program.rows("AUDIT_LOG"));

		SearchDAO dao = (SearchDAO) program.context.getBean("searchDAO");
		Criteria criteria = dao.newCriteriaInstance(AuditLog.class);
		criteria.add(Restrictions.eq("actorPrincipal", "CN=auditor")).addOrder(Order.desc("relevantTime"));
		// In descending order the matches are actions 6 to 0. Page 2 of size 3 skips 6, 5 and 4
		// and holds 3, 2 and 1, while the full count still reports all 7.
		PaginatedList page = dao.findPaginatedList(criteria, 2, 3);

		assertEquals(7, page.getFullListSize());
		assertEquals(2, page.getPageNumber());
		List<?> rows = page.getList();
		assertEquals(3, rows.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("action " + (3 - i), ((AuditLog) rows.get(i)).getActionName());
		}
	}
}
