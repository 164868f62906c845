/*
 * Maps Retrofit errors to app exceptions by HTTP status: 404 becomes NoResultsException and 422
 * becomes ValidationException, each keeping the message and the original error as its cause. Any
 * other status, or an error with no response at all, is returned as it came in.
 */
package com.selravan.plus360home.rest.handlers;

import com.selravan.plus360home.exceptions.NoResultsException;
import com.selravan.plus360home.exceptions.ValidationException;

import java.net.HttpURLConnection;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class JsonErrorHandler
    implements ErrorHandler
{
    @Override
    public Throwable handleError(RetrofitError cause)
    {
        if (cause.getResponse() != null) {
            int status = cause.getResponse().getStatus();
            if (HttpURLConnection.HTTP_NOT_FOUND == status) {
                return new NoResultsException(cause.getMessage(), cause);
            }
            if (422 == status) {
                return new ValidationException(cause.getMessage(), cause);
            }
        }
        return cause;
    }
}
