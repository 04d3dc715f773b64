// Stand-in for Play Games Services v2 (com.google.android.gms.games.snapshot), which no registry
// here serves: a change to a saved game's description; only the empty change is used.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

	private SnapshotMetadataChange() {
	}
}
