/* Stand-in for the Aliyun anetwork SDK's remote progress listener (library not served; obfuscated names kept as the code calls them): only the members this app calls. */
package anetwork.channel.aidl;

import android.os.RemoteException;

import unnamed.RemoteStreamWriter;

/**
 * Told of received data: k(event) for each chunk, or l(stream) once with the stream the chunks
 * are written to.
 */
public interface d {

    void k(DefaultProgressEvent event) throws RemoteException;

    void l(RemoteStreamWriter stream) throws RemoteException;
}
