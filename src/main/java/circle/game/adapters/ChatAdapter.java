/*
 * Renders chat messages as rows, placing each message in either the own-message text view or the
 * opponent text view of one row layout.
 */
package circle.game.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import circle.game.bead16aq.R;
import circle.game.font.FontFiles;
import circle.game.model.ChatMessage;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatMessage> {
    Context context;
    int layoutResourceId;
    int backgroundRes;

    LayoutInflater inflater;
    Typeface typeface;

    /**
     * ArrayAdapter holds the data list, so getItem reads from it; the font is loaded from assets
     * once per adapter.
     */
    public ChatAdapter(Context context, int layoutResourceId, ArrayList<ChatMessage> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(context.getAssets(), FontFiles.arapeyFont);
        backgroundRes = R.drawable.bluetooth_item_selector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage row = getItem(position);

        // A new row is inflated on every call and convertView is ignored, so the visibility set
        // below never carries over to another message.
        convertView = inflater.inflate(layoutResourceId, null);

        ChatViewHolder holder = new ChatViewHolder();

        // Messages whose sender equals this fixed literal go to the own-message view and any other
        // sender goes to the opponent view; only the chosen view is made visible and filled.
        if (row.getSender().equals("من")) {
            holder.meView= (TextView) convertView.findViewById(R.id.txt_message_me);
            holder.meView.setVisibility(View.VISIBLE);
            holder.meView.setTypeface(typeface);
            holder.meView.setText(row.getText());

        } else {
            holder.opponentView= (TextView) convertView.findViewById(R.id.txt_message_opp);
            holder.opponentView.setVisibility(View.VISIBLE);
            holder.opponentView.setTypeface(typeface);
            holder.opponentView.setText(row.getText());
        }

        return convertView;
    }

    private class ChatViewHolder {
        TextView meView;
        TextView opponentView;
    }
}
