/*
 * A vertical GridLayoutManager with the given span count, adding nothing of its own.
 */
package bf.util.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class RVGridLayoutManager extends GridLayoutManager {

    public RVGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
