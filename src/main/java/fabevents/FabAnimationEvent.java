package fabevents;

/**
 * Pede uma animação de chamada de atenção sobre o fab.
 */
public class FabAnimationEvent {

    private final long delay;
    private final long duration;

    public FabAnimationEvent(long delay, long duration) {
        this.delay = delay;
        this.duration = duration;
    }

    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }
}
