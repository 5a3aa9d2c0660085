package cn.com.talvevo.sirius.hibernate;

import cn.com.talvevo.sirius.util.BeanHelper;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.CriteriaImpl;

/**
 * Implementation of the PaginatedResult interface specialized to be used with
 * hibernate Criteria. In this implementation we work with criteria, so it is
 * delegated the job of getting paginated data (criteria.setFirstResult(X) and
 * criteria.setMaxResults(Y))
 *  
 */
public class PaginatedResultImpl4Criteria implements PaginatedResult {

	/**
	 * Page numbers start at 1; defaults are page 1 with 20 rows.
	 */
	protected int pageNumber = 1;
	protected int objectsPerPage = 20;
	protected List<?> results = null;
	protected int fullListSize;
	protected Criteria criteria = null;
	private Session session;

	protected PaginatedResultImpl4Criteria() {
	}

	public PaginatedResultImpl4Criteria(int pageNumber, int objectsPerPage) {
		this();
		this.pageNumber = pageNumber;
		this.objectsPerPage = objectsPerPage;
	}
	
	public PaginatedResultImpl4Criteria(Session session, Criteria criteria, int pageNumber, int objectsPerPage){
		this(pageNumber, objectsPerPage);
		this.session = session;
		setCriteria(criteria);
		load();
	}

	/**
	 * This method must be called to set the max number of objects to show in a result page.
	 */
	public void setObjectsPerPage(int objectsPerPage) {
		// Changing this after load() does not refetch results.
		this.objectsPerPage = objectsPerPage;
	}

	/**
	 * This method must be called to set the current page active
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}	
	
	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getFullListSize()
	 */
	public int getFullListSize() {
		return fullListSize;
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getList()
	 */
	public List<?> getList() {
		return results;
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getObjectsPerPage()
	 */
	public int getObjectsPerPage() {
		return objectsPerPage;
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getPageNumber()
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getSearchId()
	 */
	public String getSearchId() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getSortCriterion()
	 */
	public String getSortCriterion() {
		return null;
	}

	/**
	 * Get the Criteria object used by this class to get data.
	 * @return the criteria
	 */
	public Criteria getCriteria() {
		return criteria;
	}

	/**
	 * Sets Hibernate Criteria
	 */
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * This method does the job of getting paginated data from datasource.
	 */
	protected void load() {
		// The cast requires the Criteria to be Hibernate's CriteriaImpl; any other Criteria fails
		// with ClassCastException.
		CriteriaImpl impl = (CriteriaImpl) criteria;
		// Rebinds the criteria to the given session so it can run even if it was created in
		// another.
		impl.setSession((SessionImplementor) session);
		
		Projection projection = impl.getProjection();
		
		// order entries are removed while counting and restored afterwards
		List<?> orderEntries;
		try {
			// Ordering is removed for the count query, since a row count combined with ORDER BY
			// can fail on some databases; the entries are restored before the page query.
			orderEntries = (List<?>)BeanHelper.getPrivateProperty( impl, "orderEntries" );
			BeanHelper.setPrivateProperty(impl, "orderEntries", new ArrayList());
		} catch (Exception e) {
			// basically a Runtime Exception impossibility throw
			throw new InternalError(" Runtime Exception impossibility throw ");
		}
	
		// set projection to get the full number of results
		Projection project4Count = Projections.rowCount();
		// Runs the COUNT query; the cast expects rowCount to return an Integer.
		fullListSize = (Integer)criteria.setProjection(project4Count).uniqueResult();
				
		criteria.setProjection(projection);
		// Setting a projection switches the result transformer, so without a caller projection the
		// root entity transformer is put back to return entities.
		if(projection == null){
			criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
		}
		
		// Restore order entries
		try {
			BeanHelper.setPrivateProperty(impl, "orderEntries", orderEntries);
		} catch (Exception e) {
			throw new InternalError(
			"Runtime Exception impossibility throw ");
		}

		// fetch the requested page
		int firstResult = getObjectsPerPage() * (getPageNumber() -1);
		criteria.setFirstResult(firstResult);
		criteria.setMaxResults(getObjectsPerPage());
		results = criteria.list();
	
	}
}
