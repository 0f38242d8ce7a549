/*
 * Plain data holder for one favourited product: favourite record ID, product ID, name, image,
 * price, unit, link and creation time. All fields are strings, stored as given with no checks.
 */
package cn.dornerix.android.e3544062.uc;

/**
 * 关注（收藏）的商品
 */
public class ProductFavorite {

    private String favoritePKId;

    private String productPKId;

    private String productName;

    private String productImage;

    /**
     * Price and unit are strings, so callers must do any number formatting or arithmetic
     * themselves.
     */
    private String productPrice;

    private String metricUnit;

    private String url;

    /**
     * Creation time is the raw string received; nothing here parses it.
     */
    private String createDateTime;

    public String getFavoritePKId() {
        return favoritePKId;
    }

    public void setFavoritePKId(String favoritePKId) {
        this.favoritePKId = favoritePKId;
    }

    public String getProductPKId() {
        return productPKId;
    }

    public void setProductPKId(String productPKId) {
        this.productPKId = productPKId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getMetricUnit() {
        return metricUnit;
    }

    public void setMetricUnit(String metricUnit) {
        this.metricUnit = metricUnit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

}
