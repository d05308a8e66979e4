/*
 * A screen that only shows the Bluetooth help layout, set after BaseActivity's onCreate has run.
 */
package circle.game.help;

import android.os.Bundle;

import circle.game.bead16.BaseActivity;
import circle.game.bead16aq.R;

/**
 * Shows how to play over Bluetooth.
 */
public class HelpBluetooth extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_bluetooth);
    }
}
