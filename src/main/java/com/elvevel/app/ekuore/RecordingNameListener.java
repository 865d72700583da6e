package com.elvevel.app.ekuore;

/**
 * Saves the current selection under the entered name.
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
