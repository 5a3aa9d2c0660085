package cn.com.talvevo.sirius.hibernate;

import org.displaytag.pagination.PaginatedList;
import org.hibernate.Criteria;

/**
 * Search helpers that build Criteria and return one page of results for DisplayTag.
 */
public interface SearchDAO {
	/**
	 * Create hibernate criteria based on a specific class.
	 * 
	 * @param eClazz
	 *            the entity class
	 * @return a criteria to add filters.
	 */
	public Criteria newCriteriaInstance(Class<?> eClazz);

	/**
	 * 分页查询（返回pageNumber页的objectsPerPage条记录）
	 * 
	 * @param criteria
	 * @param pageNumber
	 * @param objectsPerPage
	 * @return PaginatedList
	 */
	public PaginatedList findPaginatedList(Criteria criteria, int pageNumber,
			int objectsPerPage);
}
