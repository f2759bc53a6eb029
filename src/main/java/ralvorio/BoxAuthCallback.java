package ralvorio;

import android.content.SharedPreferences;
import android.os.Handler;

import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.auth.BoxAuthentication;

/**
 * Listens for OAuth authentication events from the Box SDK and reports the
 * resulting login state back to the UI handler.
 */
public final class BoxAuthCallback implements BoxAuthentication.AuthListener {
    public final Handler handler;

    public BoxAuthCallback(Handler handler) {
        this.handler = handler;
    }

    /**
     * Called when a new session has been successfully created.
     */
    @Override
    public void onAuthCreated(BoxAuthentication.BoxAuthenticationInfo authInfo) {
        // The file and folder APIs are rebuilt on the shared session. Until they exist, every
        // BoxApi request returns null or does nothing.
        BoxApi.folderApi = new BoxApiFolder(BoxApi.session);
        BoxApi.fileApi = new BoxApiFile(BoxApi.session);
        SharedPreferences.Editor edit = BoxApi.prefs.edit();
        // The saved user id makes isLoggedIn report true and lets login reopen this account.
        edit.putString("box_user_id", BoxApi.session.getUserId());
        edit.apply();
        // Message 101 carries 0 in arg1 on success. Failure and logout send -1.
        this.handler.obtainMessage(101, 0, -1).sendToTarget();
    }

    @Override
    public void onAuthFailure(BoxAuthentication.BoxAuthenticationInfo authInfo, Exception e) {
        this.handler.obtainMessage(101, -1, -1).sendToTarget();
    }

    @Override
    public void onLoggedOut(BoxAuthentication.BoxAuthenticationInfo authInfo, Exception e) {
        this.handler.obtainMessage(101, -1, -1).sendToTarget();
    }

    /**
     * A token refresh posts nothing.
     */
    @Override
    public void onRefreshed(BoxAuthentication.BoxAuthenticationInfo info) {
    }
}
