/*
 * Serializable child entry reporting ITEM and pointing to its group through an int parentId, while
 * its own id is a String.
 */
package bf.medical.vclient.bean;

import java.io.Serializable;

public class PopularItemModel implements PopularMultiItemEntity, Serializable {

    public String id;

    public String columnName;

    public int columnStatus;

    public int sort;

    public int parentId;

    @Override
    public int getItemType() {
        return ITEM;
    }
}
