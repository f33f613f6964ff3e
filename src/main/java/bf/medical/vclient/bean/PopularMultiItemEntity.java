/*
 * Shared item type codes, with groups using PARENT 0 and children using ITEM 1.
 */
package bf.medical.vclient.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface PopularMultiItemEntity extends MultiItemEntity {

    int PARENT = 0;

    int ITEM = 1;
}
