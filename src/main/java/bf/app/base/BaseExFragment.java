/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * then runs the subclass setup hook and then its UI refresh hook before returning the view. The
 * binding is released in onDestroy. Subclasses can also pad a view down by the status bar height
 * on KitKat and later, and can override back-press handling.
 */
package bf.app.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlevio.toolslib.utils.StatusBarUtils;

public abstract class BaseExFragment extends BaseFragment {

    public View rootView;
    private Unbinder unbinder;
    BaseExFragment fragment;

    protected abstract int initLayoutId();
    protected abstract void init();
    protected abstract void updateUI();

    public void setStatusBarPadding(View fitView, Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fitView.setPadding(0, StatusBarUtils.getStatusBarHeight(act), 0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(initLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // init runs before updateUI, and both run after binding, so bound views are already set
        // when either hook reads them.
        init();
        updateUI();
        return rootView;
    }

    /**
     * Back press while this fragment is shown; true when it handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
