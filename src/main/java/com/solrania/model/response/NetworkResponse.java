package com.solrania.model.response;

/**
 * Wrapper for the result of a network call: the response, the error response and the call status.
 *
 * @param <T> type of the response
 */
public class NetworkResponse<T> {

    public ErrorResponse errorResponse;
    public T response;
    public STATUS status;

    public NetworkResponse(T response, ErrorResponse errorResponse, STATUS status) {
        this.response = response;
        this.errorResponse = errorResponse;
        this.status = status;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public T getResponse() {
        return response;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    /**
     * Nothing here ties status to which of response and errorResponse is set. Read status first,
     * then the matching field; the other may be null.
     */
    public enum STATUS{
        SUCCESS,NETWORK_EXCEPTION,API_FAILURE
    }
}
