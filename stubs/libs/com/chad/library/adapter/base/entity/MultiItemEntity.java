/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry here serves it): the interface of an
 * item that tells a multi-type adapter which of its layouts to use.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
