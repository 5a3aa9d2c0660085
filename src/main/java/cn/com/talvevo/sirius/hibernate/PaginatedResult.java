package cn.com.talvevo.sirius.hibernate;

import java.util.List;

/**
 * The paginated data list interface
 * Implemented by PaginatedResultImpl4Criteria 
 * Adapted by PaginatedListAdapter
 * @see PaginatedListAdapter
 * @see PaginatedResultImpl4Criteria 
 */
public interface PaginatedResult {

	/**
	 * Get all the search result number.
	 * @return int 
	 * 		the size of results
	 */
	public int getFullListSize();

	/**
	 * Returns current page search results.
	 * @return 
	 * 		List results
	 */
	public List<?> getList();

	/**
	 * Returns the max objects number per page.
	 * @return int 
	 * 		the max objects number per page.
	 */
	public int getObjectsPerPage();

	/**
	 * Returns the user request page number.
	 * @return int 
	 * 		the user request page number
	 */
	public int getPageNumber();

	/**
	 * Returns the search id, this is useful when store List data in session.
	 * Only exists if you store multiple search in session.
	 * 
	 * @return String 
	 * 		the search id
	 */
	public String getSearchId();

	/**
	 * Returns the sort column
	 * 
	 * @return string
	 * 		the sort column
	 */
	public String getSortCriterion();

}
