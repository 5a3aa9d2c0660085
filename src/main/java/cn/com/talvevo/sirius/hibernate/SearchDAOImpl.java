/*
 * Hands out Criteria bound to the current Hibernate session and runs them either in full or as one
 * page. findPaginatedList builds a PaginatedResultImpl4Criteria, whose constructor immediately
 * runs the row count and the page query on the session. It then wraps the result in
 * PaginatedListAdapter for DisplayTag.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.List;

import org.displaytag.pagination.PaginatedList;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SearchDAOImpl extends HibernateDaoSupport implements SearchDAO {

	protected SearchDAOImpl() {
	}

	public List find(Criteria criteria) {
		try {
			return criteria.list();
		} catch (HibernateException ex) {
			throw ex;
		}
	}

	public Criteria newCriteriaInstance(Class<?> eClazz) {
		try {
			Session session = this.getSession();
			Criteria criteria = session.createCriteria(eClazz);

			return criteria;
		} catch (HibernateException ex) {
			throw ex;
		}
	}

	private PaginatedResult getPaginatedResult(Criteria criteria,
			int pageNumber, int objectsPerPage) {

		Session session = getSession();
		PaginatedResult list = new PaginatedResultImpl4Criteria(session,
				criteria, pageNumber, objectsPerPage);

		return list;
	}

	/**
	 * pageNumber is 1-based: with pageNumber 3 and objectsPerPage 20, the page starts at row 40
	 * and holds at most 20 rows.
	 */
	public PaginatedList findPaginatedList(Criteria criteria, int pageNumber,
			int objectsPerPage) {

		PaginatedResult result = getPaginatedResult(criteria, pageNumber,
				objectsPerPage);
		PaginatedList list = new PaginatedListAdapter(result);

		return list;
	}

}
