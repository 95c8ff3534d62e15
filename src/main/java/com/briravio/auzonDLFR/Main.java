package com.briravio.auzonDLFR;

import app.ui.dialog.DoubleProgressDialogIds;
import app.camera.ProgressDialogBase;

import com.briravio.application.auzon.AMain;

public class Main extends com.briravio.application.auzon.AMain {

	@Override
	public int getLaunchFailedMessageId() {
		return R.string.essai;
	}

	@Override
	public String getAppKey() {
		return getString(R.string.lang);
	}

	@Override
	public int getRemoteVersionErrorId() {
		return R.string.noCxForUpdates;
	}

	@Override
	public int getPlugedInitialMessageId() {
		return R.string.noCxToDownload;
	}

	@Override
	public int getUpdateInProgressId() {
		return R.string.noDataForApp;
	}

	@Override
	public int getErrorDialogTextId() {
		return R.string.noDataNoConnexionMessage;
	}

	@Override
	public int getErrorDialogOKId() {
		return R.string.noDataNoConnexionOk;
	}

	@Override
	public int getErrorDialogTitleId() {
		return R.string.noDataNoConnexionTitle;
	}

	@Override
	public int getIgnoreMessageId() {
		return R.string.noData;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return Player.class;
	}

	@Override
	public String lookupUrl(String lang) {
		return getString(R.string.app_name);
	}

	@Override
	public int getUpdatePromptMessageId() {
		return R.string.roamingConnexionMessage;
	}

	@Override
	public int getCancelButtonLabelId() {
		return R.string.roamingConnexionNotOk;
	}

	@Override
	public int getOKButtonLabelId() {
		return R.string.roamingConnexionOk;
	}

	@Override
	public int getUpdatePromptTitleId() {
		return R.string.roamingConnexionTitle;
	}

	@Override
	public String getDataFolderName() {
		return getString(R.string.targetApp);
	}

	@Override
	public int getUpdateRunningMessageId() {
		return R.string.updateInProgress;
	}

	@Override
	public int getInitialMessageId() {
		return R.string.updated;
	}

	@Override
	public int getProgressMainLayoutId() {
		return R.id.version;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.fond);
	}

	@Override
	public ProgressDialogBase createProgressDialog() {
		return new DoubleProgressDialogIds(this);
	}

	@Override
	public int getProgressFinishedMessageId() {
		return R.string.uptodate;
	}

	@Override
	public String getRemoteUrlTemplate() {
		return getString(R.string.baseURL);
	}

	@Override
	public int getFailedMessageId() {
		return R.string.cannotStartApp;
	}

	@Override
	public int getFailedBackMessageId() {
		return R.string.cannotUpdate;
	}

	@Override
	public int getDownloadContents() {
		return R.string.checkForUpdates;
	}

	@Override
	public int getApkFileId() {
		return R.string.downloading;
	}
}
