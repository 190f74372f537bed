package A3;

/** The task listener listeners.ResultConsumer under its other minified name. */
public final class h_2 extends listeners.ResultConsumer {
    public h_2(int kind, Object target) {
        super(kind, target);
    }
}
