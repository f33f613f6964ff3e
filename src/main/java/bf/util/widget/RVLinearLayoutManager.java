/*
 * A vertical LinearLayoutManager that adds no behaviour of its own.
 */
package bf.util.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RVLinearLayoutManager extends LinearLayoutManager {

    public RVLinearLayoutManager(Context context) {
        super(context);
    }
}
