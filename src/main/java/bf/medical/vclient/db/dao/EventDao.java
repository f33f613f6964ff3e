/*
 * Declares three event storage operations: insert one entity, delete a list, and read every row.
 */
package bf.medical.vclient.db.dao;

import bf.medical.vclient.db.model.EventEntity;

import java.util.List;

public interface EventDao {

    void insert(EventEntity entity);

    void delete(List<EventEntity> list);

    //获取事件列表
    List<EventEntity> getAll();
}
