/*
 * Shows ranking rows with a position number, name, points and country flag. It reads the list it
 * was given directly, so the activity's in-place updates appear after notifyDataSetChanged.
 */
package circle.game.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.font.CountryCodes;
import circle.game.font.FontFiles;
import circle.game.model.RankEntry;

import java.util.ArrayList;

public class StatisticsAdapter extends BaseAdapter {
    Typeface typeface;
    LayoutInflater inflater;
    private ArrayList<RankEntry> visibleRows;
    /**
     * rows and visibleRows refer to the same list, and nothing here changes either reference.
     */
    private ArrayList<RankEntry> rows;

    public StatisticsAdapter(Context context, ArrayList<RankEntry> rows) {
        this.rows = rows;
        visibleRows = rows;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), FontFiles.abrilFatFaceAltFont);
    }

    @Override
    public int getCount() {
        return visibleRows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RankViewHolder holder;

        // A new row is inflated and its views cached in a holder tag; recycled rows reuse that
        // holder and only get new values.
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.item_all_player_statistics, null);
            holder.rankView = (TextView) convertView.findViewById(R.id.txt_rank);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.pointsView = (TextView) convertView.findViewById(R.id.txt_points);

            holder.flagView = (ImageView) convertView.findViewById(R.id.iv_flag);

            holder.rankView.setTypeface(typeface);
            holder.nameView.setTypeface(typeface);
            holder.pointsView.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // The rank shown is the list position plus one, so the third entry shows 3; it follows the
        // server's ordering, not a rank field.
        holder.rankView.setText("" + (position + 1));
        holder.nameView.setText(visibleRows.get(position).name);
        holder.pointsView.setText(visibleRows.get(position).points);
        // The entry's country code is passed as is, without the fallback to unknown that the
        // activity's header flag uses.
        holder.flagView.setBackgroundResource(CountryCodes.flagResource(visibleRows.get(position).countryCode));

        return convertView;
    }

    private class RankViewHolder {
        TextView rankView;
        TextView nameView;
        TextView pointsView;
        ImageView flagView;
    }
}
