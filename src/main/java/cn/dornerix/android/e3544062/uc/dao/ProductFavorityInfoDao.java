/*
 * Declares storage operations for product favorite records: read, update, add, and delete by a
 * member id string.
 */
package cn.dornerix.android.e3544062.uc.dao;

import cn.dornerix.android.e3544062.uc.ProductFavorite;

public interface ProductFavorityInfoDao {

	
	public ProductFavorite queryAll();

	public void update(ProductFavorite productFavorityInfo);

	public void delete(String memberPkId);

	public void addFavorityInfo(ProductFavorite productFavorite);

}
