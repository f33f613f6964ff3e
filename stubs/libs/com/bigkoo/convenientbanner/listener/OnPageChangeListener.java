/*
 * Stand-in for ConvenientBanner 2.1.x (no registry here serves it): scroll events of the banner's
 * RecyclerView and the index of the page that became current.
 */
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onPageSelected(int index);
}
