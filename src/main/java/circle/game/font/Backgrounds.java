package circle.game.font;

import circle.game.bead16aq.R;

/**
 * Emoticon images and names (index for index), and the picker's cell background.
 */
public class Backgrounds {

    public static final Integer[] emoticonIds = { R.drawable.emoticon_smile,
            R.drawable.emoticon_sad, R.drawable.emoticon_angry, R.drawable.emoticon_love };

    // Names are sent after "myemoticon_", so they hold no "_".
    public static final String[] emoticonNames = { "smile", "sad", "angry", "love" };

    public static final int[] cellBackgrounds = { R.drawable.emoticon_cell };

    // An unknown name gives 0, which clears the background.
    public static int idFor(String name) {
        for (int i = 0; i < emoticonNames.length; i++) {
            if (emoticonNames[i].equals(name))
                return emoticonIds[i];
        }
        return 0;
    }
}
