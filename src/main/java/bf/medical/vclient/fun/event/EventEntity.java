/*
 * Room table of logged events; every column is a public field that EventDao_Impl reads and writes
 * directly.
 */
package bf.medical.vclient.fun.event;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class EventEntity {

    /**
     * With autoGenerate, leaving id at 0 lets the database assign it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * String columns may hold null, which is stored as SQL NULL.
     */
    @ColumnInfo(name = "os")
    public String os;

    @ColumnInfo(name = "appType")
    public int appType;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "rpId")
    public String rpId;

    @ColumnInfo(name = "userId")
    public String userId;

    @ColumnInfo(name = "extra1")
    public String extra1;

    @ColumnInfo(name = "extra2")
    public String extra2;

    @ColumnInfo(name = "extra3")
    public String extra3;

    @ColumnInfo(name = "extra4")
    public String extra4;


}
