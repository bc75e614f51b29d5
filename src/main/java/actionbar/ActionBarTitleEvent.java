package actionbar;

/**
 * Altera o título da action bar da atividade.
 */
public class ActionBarTitleEvent {

    private final CharSequence title;

    public ActionBarTitleEvent(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
