package cn.com.talvevo.sirius.hibernate;

import java.util.List;

import org.displaytag.pagination.PaginatedList;
import org.displaytag.properties.SortOrderEnum;

/**
 * The adapter class for PaginatedResult used by DisplayTag 
 * @see PaginatedResult
 * @see PaginatedResultImpl4Criteria 
 */
public class PaginatedListAdapter implements PaginatedList {

	private PaginatedResult result = null;
	
	public PaginatedListAdapter(){
	}
	
	public PaginatedListAdapter(PaginatedResult result){
		this.result = result;
	}

	
	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getFullListSize()
	 */
	public int getFullListSize() {
		return result.getFullListSize();
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getList()
	 */
	public List getList() {
		return result.getList();
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getObjectsPerPage()
	 */
	public int getObjectsPerPage() {
		return result.getObjectsPerPage();
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getPageNumber()
	 */
	public int getPageNumber() {
		return result.getPageNumber();
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getSearchId()
	 */
	public String getSearchId() {
		return result.getSearchId();
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getSortCriterion()
	 */
	public String getSortCriterion() {
		return result.getSortCriterion();
	}

	/* (non-Javadoc)
	 * @see org.displaytag.pagination.PaginatedList#getSortDirection()
	 */
	public SortOrderEnum getSortDirection() {
		// Always returns null, so no sort direction reaches DisplayTag.
		return null;
	}

}
