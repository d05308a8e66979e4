package circle.game.font;

/**
 * Quick chat phrases, in list order. They hold no "_", which separates the parts of a message.
 */
public class ChatPhrases {

    public static final String[] messages = { "Hello!", "Good luck!", "Nice move!",
            "Hurry up!", "Well played!", "Thanks!", "Good game!", "Bye!" };
}
