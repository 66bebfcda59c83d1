// Stand-in helper for the ad SDK stand-ins: the dialog shown in place of a network's full-screen ad.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a labelled view standing for the ad, which the player may tap, and a Close
 * control. Back cancels it.
 */
public final class AdDialog {
	public static void show(Activity activity, String label, Runnable tap, Runnable close, Runnable back) {
		Dialog dialog = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(activity);
		ad.setText(label);
		if (tap != null)
			ad.setOnClickListener(v -> tap.run());
		layout.addView(ad);
		Button closeButton = new Button(activity);
		closeButton.setText("Close");
		closeButton.setOnClickListener(v -> {
			dialog.dismiss();
			close.run();
		});
		layout.addView(closeButton);
		dialog.setContentView(layout);
		dialog.setOnCancelListener(d -> back.run());
		dialog.show();
	}
}
