/*
 * Shows Bluetooth device list rows, each drawn as a header, a selectable item or a footer inside
 * one row layout, chosen by the row's type field.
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
import circle.game.model.BluetoothDeviceItem;

import java.util.List;

public class TextRowAdapter extends ArrayAdapter<BluetoothDeviceItem> {
    Context context;
    int layoutResourceId;
    /**
     * Selector drawable applied as a background to item rows only.
     */
    int itemBackgroundRes;
    LayoutInflater inflater;
    Typeface typeface;

    public TextRowAdapter(Context context, int layoutResourceId, List<BluetoothDeviceItem> data) {
        super(context, layoutResourceId, data);

        this.context = context;
        this.layoutResourceId = layoutResourceId;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        typeface = Typeface.createFromAsset(context.getAssets(), FontFiles.arapeyFont);
        itemBackgroundRes = R.drawable.bluetooth_item_selector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothDeviceItem row = getItem(position);

        // Because each row is inflated anew, the views hidden below start visible again for the
        // next row, so no reset is needed.
        convertView = inflater.inflate(layoutResourceId, null);

        ViewHolder holder = new ViewHolder();
        holder.headerView = (TextView) convertView.findViewById(R.id.header);
        holder.itemView = (TextView) convertView.findViewById(R.id.item);
        holder.footerView = (TextView) convertView.findViewById(R.id.footer);

        // type 1 is a selectable item, type 0 a section header, anything else a footer
        if (row.type == 1) {
            holder.itemView.setTypeface(typeface);
            holder.itemView.setText(row.getText());
            holder.itemView.setBackgroundResource(this.itemBackgroundRes);

            holder.headerView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
        } else if (row.type == 0) {
            // Header rows get the font and text but no selector background, unlike item rows.
            holder.headerView.setTypeface(typeface);
            holder.headerView.setText(row.getText());

            holder.itemView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
        } else {
            // For a footer, only the header and item are hidden; the footer view keeps the text
            // and style from the layout, since nothing sets them here.
            holder.headerView.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView headerView;
        TextView itemView;
        TextView footerView;
    }
}
