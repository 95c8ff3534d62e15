/*
 * Launcher entry that plugs this app's resources into AMain. Each override returns a string or
 * layout id, or a string read from resources, for one step of the update flow: retry, roaming
 * prompt, errors, progress and success. Player is named as the target activity. getAppKey also
 * feeds the CRC file names built in AMain.
 */
package com.briravio.auzonDLFR;

import app.ui.dialog.DoubleProgressDialogIds;
import app.camera.ProgressDialogBase;

import com.briravio.application.auzon.AMain;

public class Main extends com.briravio.application.auzon.AMain {

	@Override
	public int getRetryMessageId() {
		return R.string.essai;
	}

	@Override
	public String getAppKey() {
		// The app key is the lang string, so a lang of "fr" yields CRC names ending in "-FR.CRC".
		return getString(R.string.lang);
	}

	@Override
	public int getNoNetworkMessageId() {
		return R.string.noCxForUpdates;
	}

	@Override
	public int getNoConnectionMessageId() {
		return R.string.noCxToDownload;
	}

	@Override
	public int getDownloadingMessageId() {
		return R.string.noDataForApp;
	}

	@Override
	public int getErrorMessageId() {
		return R.string.noDataNoConnexionMessage;
	}

	@Override
	public int getErrorButtonId() {
		return R.string.noDataNoConnexionOk;
	}

	@Override
	public int getErrorTitleId() {
		return R.string.noDataNoConnexionTitle;
	}

	@Override
	public int getMissingDataMessageId() {
		return R.string.noData;
	}

	@Override
	public Class<?> getTargetActivity() {
		return Player.class;
	}

	@Override
	public String lookupUrl(String lang) {
		// Ignores lang and returns the app_name string for every language.
		return getString(R.string.app_name);
	}

	@Override
	public int getPromptMessageId() {
		return R.string.roamingConnexionMessage;
	}

	@Override
	public int getCancelButtonId() {
		return R.string.roamingConnexionNotOk;
	}

	@Override
	public int getConfirmButtonId() {
		return R.string.roamingConnexionOk;
	}

	@Override
	public int getPromptTitleId() {
		return R.string.roamingConnexionTitle;
	}

	@Override
	public String getDataFolderName() {
		// The targetApp string serves here as the data folder name, and Player returns it as its
		// download base.
		return getString(R.string.targetApp);
	}

	@Override
	public int getUpdatingMessageId() {
		return R.string.updateInProgress;
	}

	@Override
	public int getInitialMessageId() {
		return R.string.updated;
	}

	@Override
	public int getVersionViewId() {
		return R.id.version;
	}

	@Override
	public void initViews() {
		// Player uses this same fond layout as its main layout.
		setContentView(R.layout.fond);
	}

	@Override
	public ProgressDialogBase createProgressDialog() {
		return new DoubleProgressDialogIds(this);
	}

	@Override
	public int getSuccessMessageId() {
		return R.string.uptodate;
	}

	@Override
	public String getRemoteUrlTemplate() {
		return getString(R.string.baseURL);
	}

	@Override
	public int getErrorFormatId() {
		return R.string.cannotStartApp;
	}

	@Override
	public int getFailureMessageId() {
		return R.string.cannotUpdate;
	}

	@Override
	public int getStartToastId() {
		return R.string.checkForUpdates;
	}

	@Override
	public int getCompletionProgress() {
		return R.string.downloading;
	}
}
