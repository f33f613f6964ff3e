package bf.medical.vclient.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bf.app.base.BaseExActivity;
import bf.app.base.BaseExFragment;
import bf.medical.vclient.R;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

/**
 * The main screen: the home, popular, my and AI tabs, switched by the bottom tab bar. Each tab's
 * fragment is created the first time it is shown and then kept, hidden while another tab shows.
 * The int extra "selectTab" picks the tab to show (onCreate and onNewIntent).
 */
public class MainActivity extends BaseExActivity {

    public static final String EXTRA_SELECT_TAB = "selectTab";

    public static final int TAB_HOME = 0;
    public static final int TAB_POPULAR = 1;
    public static final int TAB_MY = 2;
    public static final int TAB_AI = 3;

    private static final String KEY_CURRENT_TAB = "currentTab";
    /**
     * A tab's index here is its TAB_* value. The tag is how a fragment is found again, including
     * one the FragmentManager restored after a restart.
     */
    private static final String[] TAGS = {"tab_home", "tab_popular", "tab_my", "tab_ai"};

    /**
     * Bottom bar views by tab index; the bar shows them as home, popular, AI, my.
     */
    private View[] tabViews;
    /**
     * -1 until the first navigationFragment call. onBackPressed relies on that.
     */
    private int currentTab = -1;
    /**
     * The tab saved before a restart, or -1 if there was none.
     */
    private int restoredTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which runs init(): after a restart the tab that was shown
        // comes back, its fragment restored by the FragmentManager.
        if (savedInstanceState != null) {
            restoredTab = savedInstanceState.getInt(KEY_CURRENT_TAB, -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // The tabs draw under a transparent status bar and pad their own title bars.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        // Sized by TAGS so the view indexes line up with the fragment tags.
        tabViews = new View[TAGS.length];
        tabViews[TAB_HOME] = findViewById(R.id.tv_tab_home);
        tabViews[TAB_POPULAR] = findViewById(R.id.tv_tab_popular);
        tabViews[TAB_MY] = findViewById(R.id.tv_tab_my);
        tabViews[TAB_AI] = findViewById(R.id.tv_tab_ai);
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationFragment(index);
                }
            });
        }
    }

    @Override
    protected void updateUI() {
        // A restored tab wins over the launch extra, so a restart does not jump back to the tab
        // the activity was first opened with.
        int tab = restoredTab >= 0 ? restoredTab : getIntent().getIntExtra(EXTRA_SELECT_TAB, TAB_HOME);
        navigationFragment(tab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the new extras, not the launch ones.
        setIntent(intent);
        // Without the extra the tab shown stays as it is.
        int tab = intent.getIntExtra(EXTRA_SELECT_TAB, -1);
        if (tab >= 0) {
            navigationFragment(tab);
        }
    }

    /**
     * Shows the tab of this index (TAB_HOME, TAB_POPULAR, TAB_MY, TAB_AI) and hides the others.
     */
    public void navigationFragment(int tabIndex) {
        // Out-of-range indexes, including -1, show home instead of failing.
        if (tabIndex < 0 || tabIndex >= TAGS.length) {
            tabIndex = TAB_HOME;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // Found by tag, so a fragment restored after a restart is shown again rather than
            // added a second time.
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == tabIndex) {
                if (fragment == null) {
                    transaction.add(R.id.fl_container, createFragment(i), TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        // Allowed after onSaveInstanceState, for example from onNewIntent, without throwing. A
        // switch made then can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // Set at once, but the commit runs later. Until it does, finding a newly added tab's
        // fragment by tag returns null.
        currentTab = tabIndex;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tabIndex);
        }
    }

    private BaseExFragment createFragment(int index) {
        switch (index) {
            case TAB_POPULAR:
                return new TabPopularFragment();
            case TAB_MY:
                return new TabMyFragment();
            case TAB_AI:
                return new TabAiFragment();
            // Home is the fallback. The index is already range-checked above.
            default:
                return new TabMainFragment();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate before super.onCreate, as restoredTab.
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    /**
     * The tab shown handles back first (the AI tab walks back its web history).
     */
    @Override
    public void onBackPressed() {
        if (currentTab >= 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[currentTab]);
            // A tab that returns true has consumed back. Otherwise the activity's default runs.
            if (fragment instanceof BaseExFragment && ((BaseExFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The AI page's saveImage asks for storage on this activity (request 65, JS2Android): the AI
     * tab takes the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment ai = getSupportFragmentManager().findFragmentByTag(TAGS[TAB_AI]);
        // Only request 65 is passed on, and only once the AI tab's fragment exists.
        if (requestCode == 65 && ai != null) {
            ai.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * super hands the results of screens that a tab started for a result to that tab; a share
     * that the AI page started reports here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to the share SDK, whichever request it answers.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
