// Stand-in for the Box SDK class BoxAuthentication, working on a local folder: only the members this app uses.
// Sign-in is not rebuilt; BoxSession reports a created, failed or ended session through AuthListener.
package com.box.androidsdk.content.auth;

public class BoxAuthentication {
    public interface AuthListener {
        void onRefreshed(BoxAuthenticationInfo info);

        void onAuthCreated(BoxAuthenticationInfo info);

        void onAuthFailure(BoxAuthenticationInfo info, Exception ex);

        void onLoggedOut(BoxAuthenticationInfo info, Exception ex);
    }

    public static class BoxAuthenticationInfo {
        public final String userId;

        public BoxAuthenticationInfo(String userId) {
            this.userId = userId;
        }
    }
}
