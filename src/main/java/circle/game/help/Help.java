/*
 * A screen that only shows the rules layout, set after BaseActivity's onCreate has run.
 */
package circle.game.help;

import android.os.Bundle;

import circle.game.bead16.BaseActivity;
import circle.game.bead16aq.R;

/**
 * Shows the rules of the game.
 */
public class Help extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
