// Stand-in for ConvenientBanner's holder.CBViewHolderCreator (com.bigkoo:convenientbanner), not served by any registry.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Makes the page holders of a ConvenientBanner: the layout of one page and the holder over it.
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
