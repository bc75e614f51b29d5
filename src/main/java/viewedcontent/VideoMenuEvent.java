package viewedcontent;

/**
 * Exibição do menu de vídeos.
 */
public class VideoMenuEvent {
}
