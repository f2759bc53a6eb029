package app.box;

import androidx.work.n_2;
import auth.AuthException;
import auth.AuthListener;
import auth.AuthSession;
import auth.AuthStatus;
import tasks.TaskListener;

/**
 * Task and auth listener whose callbacks all do nothing, for callers that need a listener but
 * ignore its events.
 */
public final class NoOpListener implements TaskListener, AuthListener {

	@Override
	public void onAuthComplete(AuthStatus info, AuthSession context, Object extra) {

	}

	@Override
	public void onAuthError(AuthException error, Object extra) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onUpdate(n_2 response) {
	
	}

	@Override
	public void onCancel() {
	
	}
}
