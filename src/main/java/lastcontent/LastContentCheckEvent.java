package lastcontent;

/**
 * Pergunta à atividade se o último card foi selecionado; a resposta é um LastContentEvent.
 */
public class LastContentCheckEvent {
}
