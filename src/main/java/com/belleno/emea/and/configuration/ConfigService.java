/*
 * Fetches the endpoint map for an account's viewer role with one blocking GET to the configuration
 * service, then parses the JSON answer into a ViewerRoleResponse. The only shared state is a
 * volatile flag set after the first successful fetch. That flag never goes back to false, so a
 * later failure does not clear it.
 */
package com.belleno.emea.and.configuration;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.belleno.emea.and.configuration.exceptions.ConfigParserException;
import com.belleno.emea.and.debug.log.DpsLog;
import com.belleno.emea.and.debug.log.DpsLogCategory;
import com.belleno.emea.and.net.HttpUrlConnectionFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;

/**
 * Client of the configuration service: asks it for the endpoints of the viewer role of an account.
 * The answer is JSON: {"endpoints": {"&lt;endpoint name&gt;": "&lt;url&gt;", ...}}.
 */
public class ConfigService {

    private final HttpUrlConnectionFactory _connectionFactory;
    /**
     * Volatile because the network thread writes it while other threads may read it through
     * hasRetrievedEndpoints.
     */
    private volatile boolean _hasRetrievedEndpoints = false;

    @Inject
    public ConfigService(HttpUrlConnectionFactory connectionFactory) {
        _connectionFactory = connectionFactory;
    }

    public boolean hasRetrievedEndpoints() {
        return _hasRetrievedEndpoints;
    }

    /**
     * Blocks on the network. On any failure it logs, returns null and hasRetrievedEndpoints stays
     * false; a null integrator id or viewer version is left out of the request.
     */
    public ViewerRoleResponse getViewerRoleEndpoints(String configOrigin, String accountId,
                                                     String integratorId, String viewerVersion) {
        if (configOrigin == null || accountId == null) {
            DpsLog.e(DpsLogCategory.NETWORK, "No configuration service origin or account id");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // configOrigin is joined as-is, so it must already end with the path separator. For
            // example, an origin ending in '/' with account "a b" and no integrator or version
            // gives "<origin>viewerRole?accountId=a+b", since URLEncoder turns a space into '+'.
            String url = configOrigin + "viewerRole?accountId=" + URLEncoder.encode(accountId, "UTF-8")
                    + (integratorId != null ? "&integratorId=" + URLEncoder.encode(integratorId, "UTF-8") : "")
                    + (viewerVersion != null ? "&viewerVersion=" + URLEncoder.encode(viewerVersion, "UTF-8") : "");
            connection = _connectionFactory.createConnection(url);
            // A factory that returns no connection ends the call with null and without logging.
            // The finally block then has nothing to disconnect, and the flag stays false.
            if (connection == null) {
                return null;
            }
            // A non-200 answer is turned into an IOException so that it shares the network-failure
            // logging path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Configuration service answered " + connection.getResponseCode());
            }
            ViewerRoleResponse response = parse(CharStreams.toString(
                    new InputStreamReader(connection.getInputStream(), Charsets.UTF_8)));
            // The flag is set only after the parse has succeeded, so a response that cannot be
            // read leaves it unchanged.
            _hasRetrievedEndpoints = true;
            return response;
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.NETWORK, e, "Could not reach the configuration service");
        } catch (ConfigParserException e) {
            DpsLog.e(DpsLogCategory.NETWORK, e, "Could not read the configuration service's answer");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private ViewerRoleResponse parse(String body) throws ConfigParserException {
        try {
            // Malformed JSON or a missing "endpoints" object throws, and the whole answer is
            // discarded; there is never a partly filled response.
            JSONObject endpoints = new JSONObject(body).getJSONObject("endpoints");
            ViewerRoleResponse response = new ViewerRoleResponse();
            for (Iterator<String> names = endpoints.keys(); names.hasNext(); ) {
                String name = names.next();
                response.endpoints.put(name, endpoints.getString(name));
            }
            return response;
        } catch (JSONException e) {
            throw new ConfigParserException(e);
        }
    }

    /**
     * Filled only by parse. An empty "endpoints" object gives an empty map, not null.
     */
    public static class ViewerRoleResponse {
        /** Endpoint name to url. */
        public final Map<String, String> endpoints = new HashMap<String, String>();
    }
}
