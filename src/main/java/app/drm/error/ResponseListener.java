/*
 * Per the listener's own contract, onProvisionResponse must accept a null body.
 */
package app.drm.error;

/** Told the outcome of a provisioning POST (HttpRequestTask): refused, or the response body (null when none came). */
public interface ResponseListener {
    void onFailure();

    void onProvisionResponse(byte[] response);
}
