/*
 * Plays one video whose address and title come from the launching Intent, in a
 * JZVideoPlayerStandard under a plain title bar with a back button. Playback starts as soon as
 * init runs. The activity hands back presses to the player first and releases every player when it
 * pauses. MyAdapter lists maps by their "name" entry.
 */
package bf.medical.vclient.functions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bf.app.base.BaseExActivity;
import bf.medical.vclient.R;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoActivity extends BaseExActivity {

    @BindView(R.id.layout_title)
    View layoutTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;

    private String title;
    private String url;

    @BindView(R.id.jz_video)
    JZVideoPlayerStandard jz_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init() {
        // Both extras may be absent. In that case the title is empty and null is passed to the
        // player as its address.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        ivRight.setVisibility(View.INVISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setBackgroundResource(R.drawable.selector_btn_tran_grey);
        ivBack.setImageResource(R.drawable.btn_back_grey);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTitle.setBackgroundResource(R.drawable.shape_bg_bottom_line);
        tvTitle.setText(title);
        tvRight.setText("图文");
        // Both right-hand title buttons are given text and colours but are hidden, and their click
        // handlers are empty.
        tvRight.setVisibility(View.GONE);
        tvRight.setTextColor(getResources().getColor(R.color.bluesky));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvRight2.setText("视频");
        tvRight2.setVisibility(View.GONE);
        tvRight2.setTextColor(getResources().getColor(R.color.light4grey));
        tvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        jz_video = findViewById(R.id.jz_video);
        // Sets up normal (non-fullscreen) playback with an empty title and starts it at once.
        jz_video.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        jz_video.startVideo();
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume the back press first, for example to leave fullscreen, before
        // the activity handles it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all players whenever the screen leaves the foreground, so playback does not
        // continue in the background.
        JZVideoPlayer.releaseAllVideos();
    }


    @Override
    public void initTitleHolder(View rootView) {

    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void updateUI() {

    }

    /**
     * Shows each map's "name" value as white text on a shared selector background, reusing rows
     * through ViewHolder tags.
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> mlists;
        Context context;

        public MyAdapter(Context context, ArrayList<HashMap<String, String>> mlists) {
            this.context = context;
            this.mlists = mlists;

        }

        public int getCount() {
            // A null list counts as empty, so the list view asks for no rows.
            return null == mlists ? 0 : mlists.size();
        }

        public Object getItem(int item) {
            return mlists.get(item);
        }

        public long getItemId(int id) {
            return id;
        }

        //创建View方法
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder only when there is no recycled
            // view. Recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, null);
                holder.tv_menue = convertView.findViewById(R.id.tv_menue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_menue.setText(mlists.get(position).get("name"));
            holder.tv_menue.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_menue.setBackgroundResource(R.drawable.selector_btn_tran_grey);
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_menue;
        }
    }

}
