package com.elvevel.app.ekuore;

/**
 * Renames the recording to the name entered in the rename dialog.
 */
final class RecordingNameListener implements NameCallback
{
	final RecordingDetailActivity activity;
	
	RecordingNameListener(RecordingDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onNameEntered(String name) {
		RecordingDetailActivity.renameRecording(activity, name);
	}
	
}
