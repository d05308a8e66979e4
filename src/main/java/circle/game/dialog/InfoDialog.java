/*
 * Emoticon picker shown over a GameOnline activity. Tapping an image sends it to the opponent,
 * shows it on the player's own side through showEmoticonDialog with "me", and closes the picker.
 */
package circle.game.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import circle.game.adapters.ImageGridAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16aq.R;
import circle.game.font.Backgrounds;

public class InfoDialog extends BaseDialog {

    private Context context;
    GridView grid;
    GameOnline game;

    public InfoDialog(Context context) {
        super(context);
        this.context = context;
        game = (GameOnline) context;
    }

    private void setupGrid() {
        grid = (GridView) findViewById(R.id.grid);
        // Images come from emoticonIds while names come from emoticonNames, so both arrays must
        // line up index for index.
        grid.setAdapter(new ImageGridAdapter(context, Backgrounds.emoticonIds));
        // The emoticon is sent before it is shown locally, and the picker is dismissed only after
        // both calls return.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String emoticonName = Backgrounds.emoticonNames[position];
                game.sendEmoticon("myemoticon_" + emoticonName);
                game.showEmoticonDialog("me", emoticonName);
                dismiss();
            }
        });
    }

    /**
     * Unlike BaseDialog's version this leaves the width alone, so the picker keeps its layout
     * size; it gets its own animation and no dim.
     */
    @Override
    public void styleDialog() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getAttributes().windowAnimations = R.style.EmoticonDialogAnimation;
        getWindow().setAttributes(layoutParams);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_emoticon);
        styleDialog();
        setupGrid();
    }
}
