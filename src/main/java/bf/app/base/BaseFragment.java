/*
 * Fragment base that copies its Context into a public field during onCreate, for subclasses to
 * use.
 */
package bf.app.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

}
