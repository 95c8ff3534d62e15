/*
 * Holds the condition, position and time holders passed in and exposes them unchanged through the
 * bundle getters.
 */
package app.state;

/**
 * StateBundle value object implementation.
 */
public class StateBundleImpl implements StateBundle {

    public final ConditionState conditionState;
    public final PositionStateHolder positionState;
    public final TimeState timeState;

    /**
     * The final fields cannot be repointed after construction, and nulls are stored without
     * checks; arguments come in the order condition, position, time.
     */
    public StateBundleImpl(final ConditionState conditionState, final PositionStateHolder positionState,
            final TimeState timeState) {
        this.conditionState = conditionState;
        this.positionState = positionState;
        this.timeState = timeState;
    }

    @Override
    public PositionStateHolder getPositionState() {
        return this.positionState;
    }

    @Override
    public ConditionState getConditionState() {
        return this.conditionState;
    }

    @Override
    public TimeState getTimeState() {
        return this.timeState;
    }
}
