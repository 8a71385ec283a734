/*
 * Handles a RouteResult by marking the shared RouteState resolved, then passing the route, its
 * arguments and the result to the handler together with RouteTarget.INSTANCE; returns Unit.
 */
package unnamed;

import android.os.Bundle;

public final class RouteResultHandler implements TransactionElementRunner {
    public final Bundle args;
    public final RouteHandler handler;
    public final Route route;
    public final RouteState state;

    public RouteResultHandler(RouteState routeState, RouteHandler routeHandler, Route route, Bundle bundle) {
        this.state = routeState;
        this.handler = routeHandler;
        this.route = route;
        this.args = bundle;
    }

    @Override
    public final Object invoke(Object obj) {
        RouteResult routeResult = (RouteResult) obj;
        // The state is marked before the handler runs, so the handler already sees it resolved.
        this.state.resolved = true;
        RouteTarget routeTarget = RouteTarget.INSTANCE;
        this.handler.handle(this.route, this.args, routeResult, routeTarget);
        return Unit.INSTANCE;
    }
}
