// Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre). In AIR the runtime attaches its
// activity to each context and delivers status events to the ActionScript side; here the host
// (an example or a test) attaches the activity and listens for the events.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	/** Where the AIR side receives status events. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener listener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** The host's part: AIR attaches its activity before any function is called. */
	public void attachActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusEventListener(StatusEventListener listener) {
		this.listener = listener;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		// Runs the listener at once on the calling thread, unlike AIR, which dispatches the event
		// asynchronously.
		if (listener != null) {
			listener.onStatusEvent(code, level);
		}
	}
}
