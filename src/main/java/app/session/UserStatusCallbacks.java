package app.session;

import app.util.StringDecoder;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.UserStatusListener;

import app.logging.TaggedLogger;

public final class UserStatusCallbacks implements UserStatusListener {
	public static final ServiceBinder defaultLogger = new ServiceBinder(null);
	public static ReconnectingWebSocket activeSession;

	@Override
	public final void onLoginChanged(boolean loggedIn) {
		Log.debug(defaultLogger.getLogTag(), StringDecoder.decode(""));
	}

	@Override
	public final void onLogout(UserAgent.LogoutReason reason) {
		TaggedLogger logger = defaultLogger;
		String logMsg = StringDecoder.decode("") + reason;
		if (logMsg == null) {
			logMsg = StringDecoder.decode("");
		}
		Log.debug(logger.getLogTag(), logMsg);
		ReconnectingWebSocket session = activeSession;
		if (session != null) {
			Log.debug(session.logTag, StringDecoder.decode(""));
			session.disconnect(StringDecoder.decode(""), false, false);
		} else {
			Log.warn(logger.getLogTag(), StringDecoder.decode(""));
		}
	}

	@Override
	public final void onForegroundChanged(boolean foreground) {
		TaggedLogger logger = defaultLogger;
		String message = StringDecoder.decode("") + foreground;
		String logMsg = message;
		if (message == null) {
			logMsg = StringDecoder.decode("");
		}
		Log.debug(logger.getLogTag(), logMsg);
		if (foreground) {
			ReconnectingWebSocket session = activeSession;
			if (session != null) {
				Log.debug(session.logTag, StringDecoder.decode(""));
				session.handler.removeCallbacks(session.scheduledTask);
				Log.debug(session.logTag, StringDecoder.decode(""));
				session.handler.postDelayed(session.scheduledTask, session.taskDelay);
				if (session.socketState.isOpen()) {
					session.disconnect(StringDecoder.decode(""), true, true);
				} else {
					String connectReason = StringDecoder.decode("");
					session.handler.removeCallbacks(session.scheduledTask);
					Log.debug(session.logTag, StringDecoder.decode(""));
					session.handler.postDelayed(session.scheduledTask, session.taskDelay);
					session.connect(connectReason, false);
				}
			}
		}
	}

	@Override
	public final void onSessionIdle() {
		Log.debug(defaultLogger.getLogTag(), StringDecoder.decode(""));
	}

	@Override
	public final void onUserChange() {
	}
}
