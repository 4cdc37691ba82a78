/*
 * Turns a failed Retrofit call into one unchecked exception tagged with a Kind: HTTP for a
 * completed call with an error status, NETWORK for an I/O failure, and UNEXPECTED for any other
 * Throwable. Each static factory builds one kind. Only httpError fills url, response and retrofit;
 * the other two leave them null and keep the original exception as the cause. A handler can check
 * getKind before reading getResponse, which is null for the NETWORK and UNEXPECTED kinds.
 */
package cn.callerio.news.net;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressWarnings( "unused" )
public class RetrofitException extends RuntimeException {

    private final String url;
    private final Response response;
    private final Kind kind;
    @SuppressWarnings( "UnusedDeclaration" )
    private final Retrofit retrofit;

    public static RetrofitException httpError( String url, Response response, Retrofit retrofit ) {
        // status code and status message of the response
        String message = response.code() + " " + response.message();
        // The cause is null because the request did complete. For a 404 with reason "Not Found",
        // the message is "404 Not Found".
        return new RetrofitException( message, url, response, Kind.HTTP, null, retrofit );
    }

    public static RetrofitException networkError( IOException exception ) {
        // The message is the localized string resource, read through App's global context, so this
        // factory needs that context to be available.
        String message = App.getAppContext().getResources().getString( R.string.network_error );
        return new RetrofitException( message, null, null, Kind.NETWORK, exception, null );
    }

    public static RetrofitException unexpectedError( Throwable exception ) {
        String message = App.getAppContext().getResources().getString( R.string.unexpected_error );
        return new RetrofitException( message, null, null, Kind.UNEXPECTED, exception, null );
    }

    public RetrofitException( String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit ) {
        // Passing the exception to super makes it the value of getCause(), so the underlying
        // IOException or Throwable stays reachable for logging.
        super( message, exception );
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    /**
     * The request URL which produced the error.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Response object of the failed request.
     */
    public Response getResponse() {
        return response;
    }

    /**
     * The event kind which triggered this error.
     */
    public Kind getKind() {
        return kind;
    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

}
