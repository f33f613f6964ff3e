/*
 * Plain public-field banner record carrying paging fields with display, link and type values; sort
 * exists both as int and as string.
 */
package bf.medical.vclient.bean;

public class BannerModel {
	
	public int currentPage;
	public int pageSize;
	public int id;
	public int bannerStatus;
	public int bannerPosition;
	public String bannerName;
	public String imageUrl;
	public String linkUrl;
	public String articleId;
	public int bannerType;
	public String rid;
	public int sort;
	public String sorts;
	public String bannerContent;
	
}
