package com.talvotro.welove.rxnetwork.base.exception.handler;

/**
 * One link of the chain that deals with a failed Rx request. Each link either handles the error
 * (and the chain stops) or passes it to the next link. A plain ErrorChain handles nothing: it is
 * the head that a screen builds the chain on, e.g.
 * {@code chain -> ActivityErrorContext(activity) -> ErrorMessage("Failed")}. The screens link it
 * in several words (setNextHandler, setNext, setErrorContext/setContext, setErrorMessage/setMessage) and run it with
 * handleError or handle; each form does the same.
 */
public class ErrorChain {

    private ErrorChain next;

    public void setNextHandler(ErrorChain next) {
        this.next = next;
    }

    public void setNext(ErrorChain next) {
        setNextHandler(next);
    }

    /** Links the screen's context (see ActivityErrorContext) after this link. */
    public void setErrorContext(ErrorChain context) {
        setNextHandler(context);
    }

    /** Links the message to show (see ErrorMessage) after this link. */
    public void setErrorMessage(ErrorChain message) {
        setNextHandler(message);
    }

    public void addHandler(ErrorChain handler) {
        setNextHandler(handler);
    }

    public void setContext(ErrorChain context) {
        setNextHandler(context);
    }

    public void setMessage(ErrorChain message) {
        setNextHandler(message);
    }

    public ErrorChain getNext() {
        return next;
    }

    /** Lets this link handle the error, else hands it on down the chain. */
    public void handleError(Throwable e) {
        if (!handleHere(e) && next != null) {
            next.handleError(e);
        }
    }

    /**
     * Runs the chain for a failed HttpManager request: a refusal by the server (its result code
     * and message) as an ApiException, any other failure with the HTTP answer's message.
     */
    public void handleError(com.talvotro.welove.http.HttpError error) {
        int serverCode = error == null ? 0 : error.getErrorCode(com.talvotro.welove.http.HttpError.SLOT_SERVER);
        if (serverCode != 0 && serverCode != com.talvotro.welove.http.HttpError.NO_ANSWER) {
            handleError(new com.talvotro.welove.rxnetwork.base.exception.ApiException(serverCode,
                    error.getErrorMessage(com.talvotro.welove.http.HttpError.SLOT_SERVER)));
        } else {
            handleError(new RuntimeException(error == null ? null : error.getErrorMessage(com.talvotro.welove.http.HttpError.SLOT_HTTP)));
        }
    }

    /** The same as handleError(HttpError). */
    public void handle(com.talvotro.welove.http.HttpError error) {
        handleError(error);
    }

    /** The same as handleError: runs the chain from this link. */
    public void handle(Throwable e) {
        handleError(e);
    }

    /** The same as handleError: runs the chain from this link. */
    public void report(Throwable e) {
        handleError(e);
    }

    /** True when this link dealt with the error, so the links after it don't see it. */
    protected boolean handleHere(Throwable e) {
        return false;
    }

    /** The old screens' names for linking the screen's context and the alert after this link. */
    public void setActivityHandler(ErrorChain context) {
        setNextHandler(context);
    }

    public void setAlertHandler(ErrorChain alert) {
        setNextHandler(alert);
    }
}
