package subscriptions;

/**
 * Inscrição em uma operação assíncrona; cancel() descarta o resultado ainda não entregue.
 */
public interface Subscription {

    void cancel();
}
