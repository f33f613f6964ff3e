/*
 * Plain card record with id, title, image and an integer amount.
 */
package bf.medical.vclient.bean;

public class GreetingCardModel {
    public String cardId;
    public String cardTitle;
    public int     cardAmount;
    public String cardImage;
}
