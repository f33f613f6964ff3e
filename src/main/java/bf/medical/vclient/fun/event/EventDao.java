/*
 * Room data access interface for stored event rows: insert one, delete a batch, read them all.
 */
package bf.medical.vclient.fun.event;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface EventDao {

    @Insert
    void insert(EventEntity event);

    /**
     * Rows are matched by their primary key id.
     */
    @Delete
    void delete(List<EventEntity> entity);

    @Query("SELECT * FROM evententity")
    List<EventEntity> getAll();
}
