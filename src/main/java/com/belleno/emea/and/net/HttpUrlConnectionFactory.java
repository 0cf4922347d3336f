package com.belleno.emea.and.net;

import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A Factory for 'wrapping' calls to {@link java.net.URL}, returning a
 * HttpUrlConnection based on input url.
 */
@Singleton
public class HttpUrlConnectionFactory {

    @Inject
    public HttpUrlConnectionFactory(){};


    /**
     * construct a new {@link java.net.HttpURLConnection}.
     *
     * @param location - a string from which a {@link java.net.URL} can be constructed
     * @return {@link java.net.HttpURLConnection}; may return null if the specified
     * location is invalid or the connection cannot be opened
     */
    public HttpURLConnection createConnection(String location){
        HttpURLConnection result = null;

        try{
            // openConnection only creates the object, and no traffic flows until the caller
            // connects. A non-HTTP scheme makes this cast throw ClassCastException, which is not
            // caught here.
            result = (HttpURLConnection) new URL(location).openConnection();
        } catch (MalformedURLException ex){
            DpsLog.e(DpsLogCategory.NETWORK, ex);
        } catch (IOException ex){
            DpsLog.e(DpsLogCategory.NETWORK, ex);
        }

        // Null on a malformed location or an I/O failure, after logging. Callers must check for
        // null.
        return result;
    }
}
