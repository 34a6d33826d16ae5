package dialogs;

/**
 * A row of a single-choice list: the shown text and the id it stands for.
 */
public class ChoiceItem {
    private final String id;
    private final String text;
    private boolean checked;

    /**
     * The text is also the id.
     */
    public ChoiceItem(String text) {
        this(text, text);
    }

    public ChoiceItem(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * The shown text (same as getText).
     */
    public String getName() {
        return text;
    }

    /**
     * The id the row stands for (same as getId).
     */
    public String getValue() {
        return id;
    }

    /**
     * A checked entry is preselected when the list opens.
     */
    public boolean isChecked() {
        return checked;
    }
}
