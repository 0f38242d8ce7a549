/*
 * Plain data holder for one favourited news item: favourite record ID, object type, title, image,
 * description, link and creation time. All fields are strings, stored as given with no checks.
 */
package cn.dornerix.android.e3544062.uc;

/**
 * 关注（收藏）的资讯
 */
public class InfoFavorite {

    private String favoritePKId;

    private String objectType;

    private String objectTitle;

    private String objectImage;

    private String objectDesc;

    /**
     * The link is stored as received; nothing here checks its format.
     */
    private String url;

    /**
     * Creation time is the raw string from the server; no date format is enforced here.
     */
    private String createDateTime;

    public String getFavoritePKId() {
        return favoritePKId;
    }

    public void setFavoritePKId(String favoritePKId) {
        this.favoritePKId = favoritePKId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public void setObjectTitle(String objectTitle) {
        this.objectTitle = objectTitle;
    }

    public String getObjectImage() {
        return objectImage;
    }

    public void setObjectImage(String objectImage) {
        this.objectImage = objectImage;
    }

    public String getObjectDesc() {
        return objectDesc;
    }

    public void setObjectDesc(String objectDesc) {
        this.objectDesc = objectDesc;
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
