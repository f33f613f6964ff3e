/*
 * Room database declaration whose only data access is the event DAO, created by its generated
 * subclass.
 */
package bf.medical.vclient.fun.event;

import androidx.room.RoomDatabase;

import bf.medical.vclient.db.dao.EventDao;

public abstract class EventDatabase extends RoomDatabase {

    public abstract EventDao eventDao();
}
