/*
 * Collects Resource results for one of six operations. Each result becomes a UiState of (loading,
 * message, response) written to that operation's state holder, followed by an event on its event
 * flow. The constructor's kind picks the pair: 0 request, 1 action, 2 fetch, 3 load, 4 submit, and
 * any other value update. In every branch Success, Error and Loading map to SuccessEvent,
 * ErrorEvent and LoadingEvent, and the suspension result of the event emission is passed back to
 * the caller.
 */
package unnamed;

import com.syvodex.syvodex.data.base.BaseResponse;

// Mirrors resource results into one of the view model's state/event pairs, chosen by kind.
public final class StateUpdateContinuation implements Collector
{
    /**
     * Fixed at construction, so every emit call on this instance takes the same branch.
     */
    public final int kind;
    /**
     * Holds all six state holders and event flows; only the pair chosen by kind is touched.
     */
    public final ConnectionViewModel viewModel;

    public StateUpdateContinuation(ConnectionViewModel connectionViewModel, int i) {
        this.kind = i;
        this.viewModel = connectionViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int i = kind;
        LoadingEvent loadingEvent = LoadingEvent.INSTANCE;
        ErrorEvent errorEvent = ErrorEvent.INSTANCE;
        SuccessEvent successEvent = SuccessEvent.INSTANCE;
        ConnectionViewModel connectionViewModel = this.viewModel;
        UnitValue unit = UnitValue.INSTANCE;
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        switch (i) {
            case 0: {
                Resource result = (Resource) obj;
                // The checks run Success, then Error, then Loading. A Resource of any other type
                // reaches noWhenBranchMatched and returns null without changing the state.
                boolean isSuccess = result instanceof ResourceSuccess;
                EventFlow events = connectionViewModel.requestEvents;
                StateHolder state = connectionViewModel.requestState;
                if (isSuccess) {
                    UiState current = (UiState) state.getValue();
                    ResourceSuccess success = (ResourceSuccess) result;
                    // The payload is cast to BaseResponse, so a payload of another type fails here
                    // with a ClassCastException before the state changes.
                    BaseResponse response = (BaseResponse) success.data;
                    // The previous state is read only for this call, which throws a
                    // NullPointerException when the holder has no value. A non-null state must
                    // therefore exist before any emit; the new UiState does not use the old one.
                    current.getClass();
                    // Success clears the loading flag and the message and stores the payload as
                    // the response.
                    state.setValue(new UiState(false, "", response));
                    return events.emit(continuation, successEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceError) {
                    UiState current = (UiState) state.getValue();
                    // For request, submit and update, Error and Loading store a newly built
                    // BaseResponse. Action, fetch and load store null in these two states.
                    BaseResponse response = new BaseResponse(null, null, null, 7, null);
                    ResourceError error = (ResourceError) result;
                    String message = error.message;
                    // Throws a NullPointerException for a null message, so an Error must carry
                    // text, which becomes the UiState message with loading false.
                    message.getClass();

                    current.getClass();
                    state.setValue(new UiState(false, message, response));
                    return events.emit(continuation, errorEvent) == suspended ? suspended : unit;
                }
                // Loading sets the flag with an empty message; nothing is read from the Loading
                // instance itself.
                if (result instanceof ResourceLoading) {
                    UiState current = (UiState) state.getValue();
                    BaseResponse response = new BaseResponse(null, null, null, 7, null);

                    current.getClass();
                    state.setValue(new UiState(true, "", response));
                    return events.emit(continuation, loadingEvent) == suspended ? suspended : unit;
                }
                Errors.noWhenBranchMatched();
                return null;
            }
            // Action results carry no payload: every state this branch writes has a null response.
            case 1: {
                Resource result = (Resource) obj;
                boolean isSuccess = result instanceof ResourceSuccess;
                EventFlow events = connectionViewModel.actionEvents;
                StateHolder state = connectionViewModel.actionState;
                if (isSuccess) {
                    UiState current = (UiState) state.getValue();
                    // A success with non-null data goes to unexpectedValue and returns null before
                    // the state is written, so neither the action state nor an event changes.
                    if (((ResourceSuccess) result).data != null) {
                        Errors.unexpectedValue();
                        return null;
                    }

                    current.getClass();
                    state.setValue(new UiState(false, "", null));
                    return events.emit(continuation, successEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceError) {
                    UiState current = (UiState) state.getValue();
                    ResourceError error = (ResourceError) result;
                    String message = error.message;
                    message.getClass();

                    current.getClass();
                    state.setValue(new UiState(false, message, null));
                    return events.emit(continuation, errorEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceLoading) {
                    UiState current = (UiState) state.getValue();
                    current.getClass();
                    state.setValue(new UiState(true, "", null));
                    return events.emit(continuation, loadingEvent) == suspended ? suspended : unit;
                }
                Errors.noWhenBranchMatched();
                return null;
            }
            // Fetch stores the payload on success and a null response on error and loading.
            case 2: {
                Resource result = (Resource) obj;
                boolean isSuccess = result instanceof ResourceSuccess;
                EventFlow events = connectionViewModel.fetchEvents;
                StateHolder state = connectionViewModel.fetchState;
                if (isSuccess) {
                    UiState current = (UiState) state.getValue();
                    ResourceSuccess success = (ResourceSuccess) result;
                    BaseResponse response = (BaseResponse) success.data;
                    current.getClass();
                    state.setValue(new UiState(false, "", response));
                    return events.emit(continuation, successEvent) == suspended ? suspended : unit;
                }
                // For example, a ResourceError with message "timeout" sets fetchState to
                // UiState(false, "timeout", null) and then emits ErrorEvent on fetchEvents.
                if (result instanceof ResourceError) {
                    UiState current = (UiState) state.getValue();
                    ResourceError error = (ResourceError) result;
                    String message = error.message;
                    message.getClass();

                    current.getClass();
                    state.setValue(new UiState(false, message, null));
                    return events.emit(continuation, errorEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceLoading) {
                    UiState current = (UiState) state.getValue();

                    current.getClass();
                    state.setValue(new UiState(true, "", null));
                    return events.emit(continuation, loadingEvent) == suspended ? suspended : unit;
                }
                Errors.noWhenBranchMatched();
                return null;
            }
            // Same shape as the fetch branch, applied to the load pair.
            case 3: {
                Resource result = (Resource) obj;
                boolean isSuccess = result instanceof ResourceSuccess;
                EventFlow events = connectionViewModel.loadEvents;
                StateHolder state = connectionViewModel.loadState;
                if (isSuccess) {
                    UiState current = (UiState) state.getValue();
                    ResourceSuccess success = (ResourceSuccess) result;
                    BaseResponse response = (BaseResponse) success.data;
                    current.getClass();
                    state.setValue(new UiState(false, "", response));
                    return events.emit(continuation, successEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceError) {
                    UiState current = (UiState) state.getValue();
                    ResourceError error = (ResourceError) result;
                    String message = error.message;
                    message.getClass();

                    current.getClass();
                    state.setValue(new UiState(false, message, null));
                    return events.emit(continuation, errorEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceLoading) {
                    UiState current = (UiState) state.getValue();

                    current.getClass();
                    state.setValue(new UiState(true, "", null));
                    return events.emit(continuation, loadingEvent) == suspended ? suspended : unit;
                }
                Errors.noWhenBranchMatched();
                return null;
            }
            // Submit has the same shape as request: the payload on success and a newly built
            // BaseResponse on error and loading.
            case 4: {
                Resource result = (Resource) obj;
                boolean isSuccess = result instanceof ResourceSuccess;
                EventFlow events = connectionViewModel.submitEvents;
                StateHolder state = connectionViewModel.submitState;
                if (isSuccess) {
                    UiState current = (UiState) state.getValue();
                    ResourceSuccess success = (ResourceSuccess) result;
                    BaseResponse response = (BaseResponse) success.data;
                    current.getClass();
                    state.setValue(new UiState(false, "", response));
                    return events.emit(continuation, successEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceError) {
                    UiState current = (UiState) state.getValue();
                    BaseResponse response = new BaseResponse(null, null, null, 7, null);
                    ResourceError error = (ResourceError) result;
                    String message = error.message;
                    message.getClass();

                    current.getClass();
                    state.setValue(new UiState(false, message, response));
                    return events.emit(continuation, errorEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceLoading) {
                    UiState current = (UiState) state.getValue();
                    BaseResponse response = new BaseResponse(null, null, null, 7, null);

                    current.getClass();
                    state.setValue(new UiState(true, "", response));
                    return events.emit(continuation, loadingEvent) == suspended ? suspended : unit;
                }
                Errors.noWhenBranchMatched();
                return null;
            }
            // Any kind outside 0 to 4 lands here and drives the update pair, with the same shape
            // as request and submit.
            default: {
                Resource result = (Resource) obj;
                boolean isSuccess = result instanceof ResourceSuccess;
                EventFlow events = connectionViewModel.updateEvents;
                StateHolder state = connectionViewModel.updateState;
                if (isSuccess) {
                    UiState current = (UiState) state.getValue();
                    ResourceSuccess success = (ResourceSuccess) result;
                    BaseResponse response = (BaseResponse) success.data;
                    current.getClass();
                    state.setValue(new UiState(false, "", response));
                    return events.emit(continuation, successEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceError) {
                    UiState current = (UiState) state.getValue();
                    BaseResponse response = new BaseResponse(null, null, null, 7, null);
                    ResourceError error = (ResourceError) result;
                    String message = error.message;
                    message.getClass();

                    current.getClass();
                    state.setValue(new UiState(false, message, response));
                    return events.emit(continuation, errorEvent) == suspended ? suspended : unit;
                }
                if (result instanceof ResourceLoading) {
                    UiState current = (UiState) state.getValue();
                    BaseResponse response = new BaseResponse(null, null, null, 7, null);

                    current.getClass();
                    state.setValue(new UiState(true, "", response));
                    return events.emit(continuation, loadingEvent) == suspended ? suspended : unit;
                }
                Errors.noWhenBranchMatched();
                return null;
            }
        }
    }
}
