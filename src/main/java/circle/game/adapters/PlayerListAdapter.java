/*
 * Lists players by name and points, and filters them by a case-insensitive name prefix. allPlayers
 * keeps the full list, while visiblePlayers is what getCount and getView read. Both start as the
 * list passed in. The filter builds its result in the background and swaps visiblePlayers for it
 * when publishing.
 */
package circle.game.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.font.FontFiles;
import circle.game.model.ParticipantEntry;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter implements Filterable {
    Typeface typeface;
    LayoutInflater inflater;
    /**
     * Full list used as the filter source; visiblePlayers is either this same list or a filtered
     * copy.
     */
    private ArrayList<ParticipantEntry> allPlayers;
    private ArrayList<ParticipantEntry> visiblePlayers;

    public PlayerListAdapter(Context context, ArrayList<ParticipantEntry> players) {
        allPlayers = players;
        visiblePlayers = players;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), FontFiles.arapeyFont);
    }

    @Override
    public int getCount() {
        return visiblePlayers.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The reference is replaced rather than copied, so with no filter active, changes
                // to the caller's list show up directly.
                visiblePlayers = (ArrayList<ParticipantEntry>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ParticipantEntry> filteredPlayers = new ArrayList<ParticipantEntry>();

                if (allPlayers == null) {
                    allPlayers = new ArrayList<ParticipantEntry>(visiblePlayers);
                }

                // An empty or null constraint restores the full list object itself.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allPlayers.size();
                    results.values = allPlayers;
                } else {
                    // The match is a prefix test on lower-cased names; for example, Al keeps Alice
                    // and alan but not Sal.
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < allPlayers.size(); i++) {
                        if (allPlayers.get(i).name.toLowerCase().startsWith(constraint.toString())) {
                            // Matches are copied into new entries, so the filtered list shares no
                            // objects with allPlayers.
                            filteredPlayers.add(new ParticipantEntry(allPlayers.get(i).name, allPlayers.get(i).id, allPlayers.get(i).points));
                        }
                    }

                    results.count = filteredPlayers.size();
                    results.values = filteredPlayers;
                }
                return results;
            }
        };

        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the player.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PlayerViewHolder holder;

        // Views are built once for each new row and found again through the holder stored as the
        // view's tag.
        if (convertView == null) {
            holder = new PlayerViewHolder();
            convertView = inflater.inflate(R.layout.item_online_player, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.pointsView = (TextView) convertView.findViewById(R.id.txt_points);

            holder.nameView.setTypeface(typeface);
            holder.pointsView.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (PlayerViewHolder) convertView.getTag();
        }

        holder.nameView.setText(visiblePlayers.get(position).name);
        holder.pointsView.setText(visiblePlayers.get(position).points);

        return convertView;
    }

    private class PlayerViewHolder {
        TextView nameView;
        TextView pointsView;
    }

}
