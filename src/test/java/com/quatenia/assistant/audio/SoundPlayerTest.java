/*
 * Builds a SoundPlayer on the music stream and plays track 0 twice and then track 2. Through its
 * tracks array and trackIndexes, it checks that every resource has an initialized AudioTrack, that
 * only played tracks are playing, and that release leaves every track uninitialized.
 */
package com.quatenia.assistant.audio;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sound player as VoiceController creates it. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

	@Test
	public void createPlayRelease() {
		SoundPlayer player = SoundPlayer.create(RuntimeEnvironment.getApplication(), AudioManager.STREAM_MUSIC);
		player.play(0); // waits for the samples
		// One entry per resource id shows that every sample was loaded by the time play returned.
		assertEquals(SoundPlayer.resourceIds.length, player.trackIndexes.size());
		for (AudioTrack track : player.tracks)
			assertEquals(AudioTrack.STATE_INITIALIZED, track.getState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.tracks[0].getPlayState());
		// Track 1 was never played, so it is still stopped.
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, player.tracks[1].getPlayState());
		// Playing a track that is already playing is expected to leave it playing.
		player.play(0); // again from the start
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.tracks[0].getPlayState());
		// Index 2 is expected to play independently of track 0.
		player.play(2);
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, player.tracks[2].getPlayState());
		player.release();
		for (AudioTrack track : player.tracks)
			assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}
}
