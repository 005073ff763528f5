/*
 * On any broadcast it receives, re-arms saved future notifications and drops past ones.
 */
package sgf.ane.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context appContext, Intent i) {
		NotifyManager.restoreNotifies(appContext);
	}

}
