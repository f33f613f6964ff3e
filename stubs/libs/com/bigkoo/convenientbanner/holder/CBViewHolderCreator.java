/*
 * Stand-in for ConvenientBanner 2.1.x (no registry here serves it): supplies the page layout
 * and makes a Holder for each inflated page.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
