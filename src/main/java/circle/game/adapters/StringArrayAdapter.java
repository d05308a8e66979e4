/*
 * Lists the fixed chat phrases from ChatPhrases.messages, one text row per phrase in the arapey
 * font.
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
import circle.game.font.ChatPhrases;
import circle.game.font.FontFiles;

public class StringArrayAdapter extends ArrayAdapter {
    Context context;
    int layoutResourceId;
    int backgroundRes;
    Typeface typeface;
    LayoutInflater inflater;

    String[] messages;

    public StringArrayAdapter(Context context, int layoutResourceId) {
        // No data is passed to ArrayAdapter; getCount and getView read the phrases array instead.
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResourceId = layoutResourceId;

        messages = ChatPhrases.messages;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(context.getAssets(), FontFiles.arapeyFont);
        backgroundRes = R.drawable.bluetooth_item_selector;
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView.
        convertView = inflater.inflate(layoutResourceId, null);

        MessageViewHolder holder = new MessageViewHolder();

        holder.messageView = (TextView) convertView.findViewById(R.id.txt_message);

        holder.messageView.setTypeface(typeface);

        // position stays within range because getCount returns the array length.
        holder.messageView.setText(messages[position]);

        return convertView;
    }

    private class MessageViewHolder {
        TextView messageView;
    }

}
