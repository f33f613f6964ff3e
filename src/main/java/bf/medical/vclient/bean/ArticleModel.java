/*
 * Plain public-field article record holding cover, title, summary, type and status codes, link and
 * content.
 */
package bf.medical.vclient.bean;

public class ArticleModel {
	public String coverPicture;
	public String id;
	public String title;
	public String summary;
	public int articleType;
	public int type;
	public String articleCode;
	public int articleStatus;
	public String linkUrl;
	public String content;
}
