/*
 * Delivers one chunk of progress data, either as a DefaultProgressEvent passed to callback.k or
 * through a stream writer kept on the owning ProgressTaskHost. In stream mode the writer is shared
 * state on the owner. The task that finds no writer creates a RemoteStreamWriter, initialises it
 * with the owner's stream config and totalSize, writes its chunk and passes the writer to
 * callback.l. Tasks that find a writer already set only write to it.
 */
package unnamed;

import android.os.RemoteException;

import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.d;

public class ProgressEventTask implements Runnable {

    public final int totalSize;

    public final ProgressSource source;
    public final d callback;

    public final int taskId;

    public final ProgressTaskHost owner;

    public ProgressEventTask(ProgressTaskHost creator, int taskId, ProgressSource source, int totalLength, d progressCallback) {
        this.owner = creator;
        this.taskId = taskId;
        this.source = source;
        this.totalSize = totalLength;
        this.callback = progressCallback;
    }


    @Override
    public void run() {
        if (!ProgressTaskHost.isStreamMode(this.owner)) {
            DefaultProgressEvent dpe = new DefaultProgressEvent(this.taskId, this.source.getSize(), this.totalSize, this.source.getData());
            try {
                // A RemoteException from the callback is swallowed, so a failed delivery ends the
                // task without further action.
                this.callback.k(dpe);
            } catch (RemoteException e) {
            }
        } else {
            try {
                if (ProgressTaskHost.getStreamWriter(this.owner) == null) {
                    ProgressTaskHost.setStreamWriter(owner, new RemoteStreamWriter());
                    ProgressTaskHost.getStreamWriter(this.owner).init(ProgressTaskHost.getStreamConfig(this.owner), this.totalSize);
                    ProgressTaskHost.getStreamWriter(this.owner).write(this.source);
                    this.callback.l(ProgressTaskHost.getStreamWriter(this.owner));
                } else {
                    ProgressTaskHost.getStreamWriter(this.owner).write(this.source);
                }
            } catch (Exception e) {
                // Any exception while creating, initialising or writing closes the writer if one
                // is set; a RemoteException from that close is swallowed.
                if (ProgressTaskHost.getStreamWriter(this.owner) != null) {
                    try {
                        ProgressTaskHost.getStreamWriter(this.owner).close();
                    } catch (RemoteException e2) {
                    }
                }
            }
        }
    }
}
