/*
 * Supplies the layout and view resource ids that ProgressDialogBase uses to build a dialog with a
 * primary and a secondary progress bar.
 */
package app.ui.dialog;

import android.content.Context;

import app.camera.ProgressDialogBase;

import com.briravio.auzonDLFR.R;

public class DoubleProgressDialogIds extends ProgressDialogBase {

	public DoubleProgressDialogIds(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.alert_dialog_double_progress;
	}

	@Override
	public int getMessageViewId() {
		return R.id.message_dl;
	}

	@Override
	public int getTimeViewId() {
		return R.id.progress_number;
	}

	@Override
	public int getPercentViewId() {
		return R.id.progress_percent;
	}

	@Override
	public int getProgressBarId() {
		return R.id.progress;
	}

	@Override
	public int getProgressNumberViewId() {
		// This layout maps no progress-number view, so -1 is returned in place of a resource id.
		return -1;
	}

	@Override
	public int getSecondaryProgressBarId() {
		return R.id.secondaryProgress;
	}
}
