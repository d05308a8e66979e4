package circle.game.model;

/**
 * One line of the chat history: who sent it and its text.
 */
public class ChatMessage {
    private String sender;
    private String text;

    public ChatMessage(String sender, String text) {
        this.sender = sender;
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }
}
