/*
 * Exercises the popular tab's column list and the screens reached from it under Robolectric, using
 * HomeTabTest's static helpers to open activities, idle the clock, tap rows and read text. setUp
 * clears the recorded server requests, sets AppUpdate.firstOpen and logs the user out, and
 * tearDown calls closeAll. The column helper opens ArticleActivity with a PopularItemModel extra
 * and waits until articles fill its list. tapArticle then taps a row and opens the activity that
 * tap started. From there the tests check a WebView's content, the video player's full-screen back
 * handling, tab filtering and paging.
 */
package bf.medical.vclient.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import bf.medical.vclient.R;
import bf.medical.vclient.TestServer;
import bf.medical.vclient.app.UserLiveData;
import bf.medical.vclient.bean.ArticleModel;
import bf.medical.vclient.bean.PopularItemModel;
import bf.medical.vclient.functions.VideoActivity;
import bf.medical.vclient.ui.article.ArticleActivity;
import bf.medical.vclient.ui.main.MainActivity;
import bf.medical.vclient.ui.web.WebActivity;
import bf.medical.vclient.util.AppUpdate;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static bf.medical.vclient.jobs.HomeTabTest.idle;
import static bf.medical.vclient.jobs.HomeTabTest.closeAll;
import static bf.medical.vclient.jobs.HomeTabTest.next;
import static bf.medical.vclient.jobs.HomeTabTest.open;
import static bf.medical.vclient.jobs.HomeTabTest.tapRow;
import static bf.medical.vclient.jobs.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popular tab, the article list of a column, an article and a video.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() throws Exception {
        TestServer.clearRequests();
        AppUpdate.firstOpen = 1;
        UserLiveData.getInstance().logout(1);
    }

    /** The article list of a column, opened as the popular tab opens it. */
    private static ArticleActivity column(String id, String name) throws Exception {
        // The column travels as the Serializable extra keyed popular, the same key the first test
        // reads back from the intent the popular tab starts.
        PopularItemModel column = new PopularItemModel();
        column.id = id;
        column.columnName = name;
        Intent intent = new Intent().putExtra("popular", column);
        ArticleActivity articles = open(ArticleActivity.class, intent);
        idle(2);
        // titles is empty only while the adapter holds no articles, because every item adds at
        // least a newline, so this waits for the first page to arrive.
        TestServer.idleUntil(() -> !titles(articles.findViewById(R.id.refv_content)).isEmpty());
        idle(2); // the refresh header folds away
        return articles;
    }

    /** The titles of the articles in the list. */
    private static String titles(RecyclerView list) {
        // Each title is followed by a newline, so articles A, B and C give "A\nB\nC\n", and
        // split("\n") yields exactly 3 pieces because Java drops the trailing empty string.
        String titles = "";
        for (Object article : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles += ((ArticleModel) article).title + "\n";
        }
        return titles;
    }

    /** Taps the article and opens the screen it starts. */
    private static <T extends Activity> T tapArticle(ArticleActivity articles, int position, String title, Class<T> screen) {
        RecyclerView list = articles.findViewById(R.id.refv_content);
        // Scrolling first makes sure the row is laid out before tapRow looks for its title.
        list.scrollToPosition(position);
        idle(2); // past the double-tap guard
        tapRow(list, title);
        // The intent the tap started is checked against screen and then used to build that
        // activity, which is returned so tests can inspect it.
        return open(screen, next(articles, screen));
    }

    @Test
    public void aColumnOfThePopularTabOpensItsArticles() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_tab_popular).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView columns = main.getSupportFragmentManager().findFragmentByTag("tab_popular").getView()
                .findViewById(R.id.recyclerview);
        // Columns load asynchronously; waiting for the last title ensures the whole list is
        // present before the full text is compared.
        TestServer.idleUntil(() -> text(columns).contains("饮食指导"));
        assertEquals("甲状腺健康\n结节科普\n术后护理\n慢病管理\n饮食指导\n", text(columns));
        tapRow(columns, "甲状腺健康"); // a group header opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
        tapRow(columns, "结节科普");
        // Column id 11 is the one the later tests open directly through column().
        PopularItemModel column = (PopularItemModel) next(main, ArticleActivity.class).getSerializableExtra("popular");
        assertEquals("11", column.id);
    }

    @Test
    public void anArticleOpensItsPageOrItsText() throws Exception {
        ArticleActivity articles = column("11", "结节科普");
        assertTrue(text(articles.findViewById(R.id.toolbar)).contains("结节科普"));
        WebView web = tapArticle(articles, 1, "TI-RADS", WebActivity.class).findViewById(R.id.wv);
        // Text articles are loaded as HTML data rather than a URL, so this reads
        // getLastLoadDataWithBaseURL; the article at position 0 loads a URL instead.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>TI-RADS 分级</h3><p>TI-RADS 用于评估甲状腺结节的恶性风险"));

        web = tapArticle(articles, 0, "体检发现甲状腺结节怎么办", WebActivity.class).findViewById(R.id.wv);
        assertEquals("https://view.medical-service.example/article/1001.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The player ignores a back within 300 ms (wall clock) of entering or leaving full screen. */
    private static void waitPastThePlayersBackGuard() throws Exception {
        // The guard compares System.currentTimeMillis against a timestamp the player records, so
        // only real elapsed time satisfies it, not idling the looper.
        TestServer.idleUntil(() -> System.currentTimeMillis() - JZVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME
                > JZVideoPlayer.FULL_SCREEN_NORMAL_DELAY);
    }

    @Test
    public void aVideoPlaysAndBackLeavesFullScreenFirst() throws Exception {
        ArticleActivity articles = column("11", "结节科普");
        VideoActivity video = tapArticle(articles, 2, "三分钟看懂甲状腺穿刺", VideoActivity.class);
        assertTrue(text(video.findViewById(R.id.layout_title)).contains("三分钟看懂甲状腺穿刺"));
        JZVideoPlayer player = video.findViewById(R.id.jz_video);
        assertEquals("https://video.medical-service.example/1003.mp4", player.getCurrentUrl());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        player.fullscreenButton.performClick();
        // The screen state is read from JZVideoPlayerManager's current player, the one in use once
        // full screen is entered.
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, JZVideoPlayerManager.getCurrentJzvd().currentScreen);
        waitPastThePlayersBackGuard();
        // This first back only leaves full screen and keeps the activity open; the second back,
        // again after the guard, finishes it.
        video.onBackPressed();
        assertFalse(video.isFinishing());
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_NORMAL, JZVideoPlayerManager.getCurrentJzvd().currentScreen);
        waitPastThePlayersBackGuard();
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    @Test
    public void theTabsFilterAndMoreArticlesLoadPageByPage() throws Exception {
        ArticleActivity articles = column("12", "术后护理");
        RecyclerView list = articles.findViewById(R.id.refv_content);
        SmartRefreshLayout refresh = articles.findViewById(R.id.refreshlayout);
        // Column 12 serves a full first page of 10 titles; reaching exactly 11 after a load-more
        // means the second page held one article.
        assertEquals(10, titles(list).split("\n").length);
        refresh.autoLoadMore();
        idle(2);
        TestServer.idleUntil(() -> titles(list).split("\n").length == 11);
        assertFalse(refresh.autoLoadMore()); // a short page is the last one

        articles = column("11", "结节科普");
        ((TabLayout) articles.findViewById(R.id.tablayout)).getTabAt(2).select(); // videos
        idle(2);
        RecyclerView videos = articles.findViewById(R.id.refv_content);
        TestServer.idleUntil(() -> titles(videos).equals("三分钟看懂甲状腺穿刺\n"));
    }
}
