package circle.game.font;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Indexes of the settings dialog's options that are on, read with the same defaults as
 * BaseActivity.loadBoolean (sound, screen on, multi beat) and loadFlag (the two vibrate keys).
 */
public class OptionIndexes {

    public static Integer[] getSelectedOptions(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean[] on = { pref.getBoolean(PrefKeys.soundEnabledKey, PrefKeys.enabledByDefault),
                pref.getBoolean(PrefKeys.screenOnKey, PrefKeys.enabledByDefault),
                pref.getBoolean(PrefKeys.multiBeatKey, PrefKeys.enabledByDefault),
                pref.getBoolean(PrefKeys.vibrateOnMyKillKey, PrefKeys.disabledByDefault),
                pref.getBoolean(PrefKeys.vibrateOnOpponentKillKey, PrefKeys.disabledByDefault) };
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < on.length; i++) {
            if (on[i])
                selected.add(i);
        }
        return selected.toArray(new Integer[0]);
    }
}
