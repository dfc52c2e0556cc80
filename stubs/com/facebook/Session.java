// Stand-in for the Facebook SDK 3 Session (a sign-in service, not rebuilt): no session is active
// until a test's own call opens one for a user that it names.
package com.facebook;

import com.facebook.model.GraphUser;

public class Session {
	private static Session activeSession;
	private final GraphUser user;
	private SessionState state = SessionState.OPENED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(GraphUser user) {
		this.user = user;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Opens the active session for the named user; the app itself never calls this. */
	public static Session openActiveSession(GraphUser user) {
		activeSession = user == null ? null : new Session(user);
		return activeSession;
	}

	GraphUser getUser() {
		return state.isOpened() ? user : null;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}
}
