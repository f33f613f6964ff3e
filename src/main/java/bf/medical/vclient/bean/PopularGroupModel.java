/*
 * Parent list entry holding childList and reporting PARENT, so it is told apart from
 * PopularItemModel children, which report ITEM.
 */
package bf.medical.vclient.bean;

import java.util.List;

public class PopularGroupModel implements PopularMultiItemEntity {

    public int id;

    public String columnName;

    public int columnStatus;

    public int sort;

    public List<PopularItemModel> childList;

    @Override
    public int getItemType() {
        return PARENT;
    }
}
