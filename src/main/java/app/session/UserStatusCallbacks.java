package app.session;

import app.util.StringDecoder;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.UserStatusListener;

import app.logging.TaggedLogger;

public final class UserStatusCallbacks implements UserStatusListener {
	public static final ServiceBinder defaultLogger = new ServiceBinder();
	public static ReconnectingWebSocket activeSession;

	@Override
	public final void onStatusResult(boolean loggedIn) {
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
			Log.debug(session.getLogTag(), StringDecoder.decode(""));
			session.disconnect(StringDecoder.decode(""), false, false);
		} else {
			Log.warn(logger.getLogTag(), StringDecoder.decode(""));
		}
	}

	@Override
	public final void onProfileChange(boolean foreground) {
		TaggedLogger logger = defaultLogger;
		String logMsg = StringDecoder.decode("") + foreground;
		if (logMsg == null) {
			logMsg = StringDecoder.decode("");
		}
		Log.debug(logger.getLogTag(), logMsg);
		if (foreground) {
			ReconnectingWebSocket session = activeSession;
			if (session != null) {
				Log.debug(session.getLogTag(), StringDecoder.decode(""));
				session.getHandler().removeCallbacks(session.getTimeoutRunnable());
				Log.debug(session.getLogTag(), StringDecoder.decode(""));
				session.getHandler().postDelayed(session.getTimeoutRunnable(), session.getPongTimeoutMs());
				if (session.getConnectionState().isTerminal()) {
					session.disconnect(StringDecoder.decode(""), true, true);
				} else {
					String connectReason = StringDecoder.decode("");
					session.getHandler().removeCallbacks(session.getTimeoutRunnable());
					Log.debug(session.getLogTag(), StringDecoder.decode(""));
					session.getHandler().postDelayed(session.getTimeoutRunnable(), session.getPongTimeoutMs());
					session.connect(connectReason, false);
				}
			}
		}
	}

	@Override
	public final void onLogin() {
		Log.debug(defaultLogger.getLogTag(), StringDecoder.decode(""));
	}

	@Override
	public final void onStatusUpdate() {
	}
}
