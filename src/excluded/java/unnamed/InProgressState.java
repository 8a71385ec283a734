/*
 * Value object around one progress event, with equality, hashing and text all derived from that
 * single event.
 */
package unnamed;

/**
 * Back gesture state while a swipe is in progress, holding the latest progress event.
 */
public final class InProgressState extends BackGestureState {
    public final BackProgressEvent latestEvent;

    public InProgressState(BackProgressEvent latestEvent) {
        super();
        this.latestEvent = latestEvent;
    }

    @Override
    public int hashCode() {
        // Depends only on latestEvent, so two states that are equal under equals share a hash. The
        // offset only shifts the event's own hash: for example, 100 becomes 69.
        return this.latestEvent.hashCode() - 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null) {
                Class objectClass = obj.getClass();
                // Requires an exact class match rather than instanceof, so only another
                // InProgressState whose event is equal compares as equal.
                if (InProgressState.class == objectClass) {
                    InProgressState currentState = (InProgressState) obj;
                    if (KotlinIntrinsics.areEqual(this.latestEvent, currentState.latestEvent)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InProgress(latestEvent=");
        sb.append(this.latestEvent);
        // The direction is fixed text and is not read from any field.
        sb.append(", direction=-1)");
        return sb.toString();
    }
}
