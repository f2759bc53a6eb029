// Stand-in for a library-internal type used only by unreached inlined library code (app/remote): the binder interface that ServiceProxy calls.
package app.remote;

import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import callback.RemoteCallback;

public interface RemoteService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    boolean ping() throws RemoteException;

    int sendCommand(RemoteCallback callback, String command, Bundle extras) throws RemoteException;

    boolean verify(RemoteCallback callback) throws RemoteException;

    boolean handleUri(RemoteCallback callback, Uri uri) throws RemoteException;

    boolean handleUriWithExtras(RemoteCallback callback, Uri uri, Bundle extras) throws RemoteException;
}
