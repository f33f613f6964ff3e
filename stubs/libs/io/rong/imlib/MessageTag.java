// Stand-in for RongCloud IMLib 5.x (no registry serves it, its cloud can't be had): the message type tag.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a MessageContent class on the wire (value) and says how the store treats it (flag): a
 * persisted message is kept in its conversation, a counted one also raises the unread count when
 * it comes in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    int NONE = 0;
    int ISPERSISTED = 1;
    /**
     * Here counted is a bit of its own that does not persist; in IMLib counted includes persisted.
     */
    int ISCOUNTED = 2;

    String value();

    int flag() default NONE;
}
