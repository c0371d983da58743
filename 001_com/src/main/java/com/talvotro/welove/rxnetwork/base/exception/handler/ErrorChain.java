package com.talvotro.welove.rxnetwork.base.exception.handler;

/**
 * One link of the chain that deals with a failed Rx request. Each link either handles the error
 * (and the chain stops) or passes it to the next link. A plain ErrorChain handles nothing: it is
 * the head that a screen builds the chain on, e.g.
 * {@code chain -> ActivityErrorContext(activity) -> ErrorMessage("Failed")}.
 */
public class ErrorChain {

    private ErrorChain next;

    public void setNextHandler(ErrorChain next) {
        this.next = next;
    }

    /** Lets this link handle the error, else hands it on down the chain. */
    public void handleError(Throwable e) {
        if (!handle(e) && next != null) {
            next.handleError(e);
        }
    }

    /** True when this link dealt with the error, so the links after it don't see it. */
    protected boolean handle(Throwable e) {
        return false;
    }
}
