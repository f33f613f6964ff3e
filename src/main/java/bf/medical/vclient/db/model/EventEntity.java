/*
 * Holds one recorded event; its fields match, by name, the ten columns the event DAO writes and
 * reads.
 */
package bf.medical.vclient.db.model;

/**
 * 事件
 */
public class EventEntity {
    public long id;//id

    public String os;//系统
    public int appType;
    public long time;//事件发生的时间
    public String rpId;//设备id
    public String userId;//用户id
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
}
