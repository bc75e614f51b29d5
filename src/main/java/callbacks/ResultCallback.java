package callbacks;

/**
 * Recebe o resultado de uma operação assíncrona.
 *
 * @param <T> tipo do resultado
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
