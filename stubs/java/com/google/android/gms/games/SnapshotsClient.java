// Stand-in for Play Games Services v2 (com.google.android.gms.games), which no registry here serves:
// saved games kept in memory by name. Opening gives a copy of the saved bytes (empty for a new one);
// commitAndClose keeps what was written. There are never conflicts.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
	static final Map<String, byte[]> sSaved = new HashMap<String, byte[]>();

	public static class DataOrConflict<T> {
		private final T mData;

		DataOrConflict(T data) {
			mData = data;
		}

		public T getData() {
			return mData;
		}
	}

	public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
		if (!sSaved.containsKey(fileName) && !createIfNotFound) {
			return Tasks.forException(new IllegalStateException("No saved game named " + fileName));
		}
		byte[] data = sSaved.containsKey(fileName) ? sSaved.get(fileName) : new byte[0];
		return Tasks.forResult(new DataOrConflict<Snapshot>(new Snapshot(fileName, data.clone())));
	}

	public Task<Snapshot> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		sSaved.put(snapshot.getName(), snapshot.getSnapshotContents().readFully());
		return Tasks.forResult(snapshot);
	}
}
