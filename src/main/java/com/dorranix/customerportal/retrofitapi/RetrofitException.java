/*
 * Turns an HTTP error response into an unchecked exception whose message holds only the status
 * line.
 */
package com.dorranix.customerportal.retrofitapi;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * A request that the server answered with an error status; its message is the status code and
 * text, e.g. "404 Not Found".
 */
public class RetrofitException extends RuntimeException {

    private RetrofitException(String message) {
        super(message);
    }

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // Only the code and the reason phrase go into the message; the response body is not read.
        return new RetrofitException(response.code() + " " + response.message());
    }
}
