/*
 * Fills a two-column grid with text cells, each taken from the columnName of one map in a list. An
 * odd-sized list gets one extra blank cell so the last row is full. Even positions get a thin
 * right margin as a column divider, and the last two cells get rounded bottom backgrounds. Tapping
 * a filled cell opens NewsActivity with that cell's map as the "model" extra.
 */
package bf.medical.vclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.medical.vclient.R;
import bf.medical.vclient.functions.NewsActivity;

import com.zenlevio.toolslib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapter extends BaseAdapter {


    Context context;
    private ArrayList<HashMap<String, String>> mlists;

    public GridAdapter(Context context, ArrayList<HashMap<String, String>> mlist) {
        this.context = context;
        this.mlists = mlist;
    }

    @Override
    public int getCount() {
        if (mlists == null) {
            return 0;
        }else{
            // An odd size is rounded up to the next even count. For example, 5 entries give 6
            // cells, and the sixth is blank.
            if(mlists.size() % 2 != 0){
                return mlists.size() + 1;
            }else{
                return mlists.size();
            }
        }

    }

    @Override
    public Object getItem(int position) {
        return mlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // The cell is inflated with no parent. Its TextView is cached in a ViewHolder tag so
            // reused views skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.item_menu1, null);
            holder.tv_menue = (TextView) view.findViewById(R.id.tv_menue);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();

        }

        // Even positions form the left column, so a 0.75dp right margin leaves a thin gap between
        // the two columns.
        if(position%2 == 0){
            LinearLayout.LayoutParams parms= (LinearLayout.LayoutParams) holder.tv_menue.getLayoutParams();
            parms.rightMargin= DensityUtils.dp2px(context, 0.75f);
            holder.tv_menue.setLayoutParams(parms);
        }

        // Text colour and the white background are reset on every bind, because a reused view may
        // still carry a rounded-corner background from another position.
        holder.tv_menue.setTextColor(Color.DKGRAY);
        holder.tv_menue.setBackgroundResource(R.color.white)
        ;
        if (position < mlists.size()) {
            holder.tv_menue.setText(mlists.get(position).get("columnName"));
            holder.tv_menue.setGravity(Gravity.LEFT);
            // The blue dot sits left of the text with 5dp padding. setCompoundDrawables draws
            // using the bounds that are set on the drawable first.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ico_blue_dote1);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_menue.setCompoundDrawables(drawable, null, null, null);
            holder.tv_menue.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5f));
        }else{
            // The padding cell shows blank text.
            holder.tv_menue.setText("");
        }

        // With 6 cells, position 5 gets the bottom-right rounded shape and position 4 the
        // bottom-left one, matching the two cells of the last row.
        if(getCount() >= 2){
            if (position == getCount() - 1) {
                holder.tv_menue.setBackgroundResource(R.drawable.shape_rc_br);
            }

            if (position == getCount() - 2) {
                holder.tv_menue.setBackgroundResource(R.drawable.shape_rc_bl);
            }
        }

        holder.tv_menue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the padding cell do nothing, because no map lies behind it.
                if (position < mlists.size()) {
                    HashMap<String, String> hashMap = mlists.get(position);
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("model", hashMap);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView tv_menue;
    }
}
