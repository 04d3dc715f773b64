// Stand-in for Play Games Services v2 (com.google.android.gms.games.snapshot), which no registry
// here serves: the bytes of an open saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
	private byte[] mData;

	SnapshotContents(byte[] data) {
		mData = data;
	}

	public byte[] readFully() {
		return mData;
	}

	public boolean writeBytes(byte[] content) {
		mData = content;
		return true;
	}
}
