// Stand-in for RongCloud IMKit 5.x (no registry serves it, its cloud can't be had): clicks inside a list item.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);
}
