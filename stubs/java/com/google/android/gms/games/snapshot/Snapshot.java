// Stand-in for Play Games Services v2 (com.google.android.gms.games.snapshot), which no registry
// here serves: an open saved game, by name, with its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	private final String mName;
	private final SnapshotContents mContents;

	public Snapshot(String name, byte[] data) {
		mName = name;
		mContents = new SnapshotContents(data);
	}

	public String getName() {
		return mName;
	}

	public SnapshotContents getSnapshotContents() {
		return mContents;
	}
}
