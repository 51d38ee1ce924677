/*
 * Plays a fixed set of short raw sound resources, with one preloaded AudioTrack for each. create
 * returns at once and hands loading to SampleLoader on the AsyncTask thread pool. loadSamples
 * fills tracks and trackIndexes on that thread, then opens ready. play blocks on ready, so an
 * early call waits for loading, and then finds the slot through trackIndexes by resource id.
 */
package com.quatenia.assistant.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.util.SparseIntArray;

import com.google.common.io.ByteStreams;
import com.quatenia.assistant.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Easy to use implementation for AudioTrack to play short sounds
 *
 */
public final class SoundPlayer {


	
	final Context context;
	final int streamType;
	/**
	 * The order here defines the position argument of play, and slot i of tracks and playing
	 * belongs to resourceIds[i].
	 */
	static final Integer[] resourceIds = new Integer[] {R.raw.user_accept, R.raw.user_reject, R.raw.bi, R.raw.pts};
	final AudioTrack[] tracks = new AudioTrack[resourceIds.length];
	final ConditionVariable ready = new ConditionVariable();
	private final boolean[] playing = new boolean[resourceIds.length];
	/**
	 * Maps a resource id to its slot; only samples whose data was written get an entry, so a
	 * missing key marks a failed load.
	 */
	final SparseIntArray trackIndexes = new SparseIntArray();

	private SoundPlayer(Context context, int streamType) {
		this.context = context;
		this.streamType = streamType;
	}

	public static SoundPlayer create(Context activity, int streamType) {
		SoundPlayer player = new SoundPlayer(activity, streamType);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new SampleLoader(player));
		return player;
	}

	/**
	 * Loads every raw sound into its own static AudioTrack, then signals readiness
	 */
	static void loadSamples(SoundPlayer player) {
		for (int sample = 0; sample < resourceIds.length; sample++) {
			AssetFileDescriptor fd = player.context.getResources().openRawResourceFd(resourceIds[sample]);
			long length = fd.getLength();
			if (length > Integer.MAX_VALUE) {
				android.support.v4.app.b.c(fd);
			}
			// Static-mode buffer sized to the resource's byte length, e.g. 32000 bytes hold one
			// second of 16 kHz mono 16-bit audio (16000 samples x 2 bytes).
			player.tracks[sample] = new AudioTrack(player.streamType, 16000, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, (int) length, AudioTrack.MODE_STATIC);
			player.tracks[sample].setStereoVolume(1.0F, 1.0F);
			FileInputStream stream = null;

			try {
				stream = fd.createInputStream();
				player.writeStream(stream, player.tracks[sample]);
				player.trackIndexes.put(resourceIds[sample], sample);
			} catch (IOException e) {
				// A failed write releases the track and leaves the slot null and the id unmapped;
				// release skips null slots.
				player.tracks[sample].release();
				player.tracks[sample] = null;
			} finally {
				android.support.v4.app.b.c(stream);
				android.support.v4.app.b.c(fd);
			}
		}
		
		// Opened once every slot has been tried, failed ones included, so play can go on and skip
		// the failed samples.
		player.ready.open();
	}

	/**
	 * Writes an input stream into an audio track
	 */
	private void writeStream(InputStream inputStream, AudioTrack outputBuffer) throws IOException {
		// Data is copied in 50 KiB chunks; the inner loop repeats write until the chunk is used
		// up, because write may accept fewer bytes than offered.
		byte[] buffer = new byte[50 * 1024];
		while (true) {
			int readCount = ByteStreams.read(inputStream, buffer, 0, buffer.length);
			// ByteStreams.read returns fewer bytes than requested only at end of stream, so a
			// result of 0 ends the copy.
			if (readCount <= 0)
				break;

			int offset = 0;
			while (offset < readCount) {
				int writeCount = outputBuffer.write(buffer, offset, readCount - offset);
				
				// A negative result is an AudioTrack error code; the rest of this chunk is dropped
				// and reading continues with the next chunk.
				if (writeCount < 0)
					break;
				offset += writeCount;
			}
		}
	}

	public final void release() {
		for (AudioTrack track : tracks) {
			if (track != null)
				track.release();
		}
	}

	/**
	 * Plays the sample at position in resourceIds.
	 */
	public final void play(int position) {
		// An out-of-range position throws here, before any waiting for loading.
		int soundId = resourceIds[position];
		ready.block();
		// -1 means the sample failed to load, and play then does nothing.
		int index = trackIndexes.get(soundId, -1);
		if (index != -1) {
			AudioTrack track = tracks[index];
			// playing is never cleared when a sound ends by itself, so every replay after the
			// first stops the track and reloads its static data to rewind it to the start.
			if (playing[index]) {
				tracks[index].stop();
				tracks[index].reloadStaticData();
				playing[index] = false;
			}
			track.play();
			playing[index] = true;
		}
	}
}
