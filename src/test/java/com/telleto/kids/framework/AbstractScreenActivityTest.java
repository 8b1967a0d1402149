/*
 * Drives the real screen under Robolectric, starting whichever activity the manifest's launcher
 * intent names, on a 360x640 portrait screen. Each test begins with start(), then uses tap() to
 * click grid positions and sound() to build the data source a played resource must equal. Between
 * them the tests check the grid's shape and tile size, the life cycle of the music players, the
 * tap, completion, error and back-key paths, the dialogs of the two extra tiles, and how
 * setResources builds its list.
 */
package com.telleto.kids.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.telleto.kids.learningabc.MainActivity;
import com.telleto.kids.learningabc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The app's behaviour, through MainActivity started from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AbstractScreenActivityTest {

	/**
	 * Kept so tests can step the activity through pause, stop, restart and destroy after start()
	 * has built it.
	 */
	private ActivityController<? extends Activity> controller;

	private MainActivity activity;

	@Before
	public void setUp() {
		// Robolectric's media player rejects a data source it has no media info for. Giving every
		// source an empty info lets any sound resource play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	private MainActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telleto.kids.learningabc");
		// setup() takes the activity through create, start and resume, so the music is already
		// running when start() returns.
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup();
		activity = (MainActivity) controller.get();
		return activity;
	}

	private void tap(int pos) {
		GridView grid = activity.getGridView();
		// The clicked view is always the first child. Only the position and the id, which are
		// equal here, pick the tile.
		grid.performItemClick(grid.getChildAt(0), pos, pos);
	}

	private DataSource sound(int id) {
		// The tests compare the player's data source with this android.resource URI built from the
		// raw resource id.
		return DataSource.toDataSource(activity,
				Uri.parse("android.resource://com.telleto.kids.learningabc/" + id));
	}

	@Test
	public void startShowsTheGrid() throws Exception {
		GridView grid = start().getGridView();
		assertEquals(28, grid.getAdapter().getCount());
		assertEquals(4, grid.getNumColumns());
		assertTrue(grid.getKeepScreenOn());
		// min(360 / 4, (640 - 200) / 7): the banner's 200 px are left out.
		assertEquals(62, grid.getChildAt(0).getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void startInLandscape() throws Exception {
		assertEquals(7, start().getGridView().getNumColumns());
	}

	@Test
	public void backgroundMusicStopsWhenPausedPlaysOnResumeAndIsReleased() throws Exception {
		MediaPlayer bg = start().getBgPlayer();
		// Makes the player behave as a device would when a call comes in a state it does not
		// allow, so the pause, stop and resume steps below are tested under device rules.
		shadowOf(bg).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(bg.isPlaying());
		controller.pause();
		assertFalse(bg.isPlaying());
		controller.stop();
		assertFalse(bg.isPlaying());
		controller.restart().resume();
		assertTrue(bg.isPlaying());
		assertTrue(bg.isLooping());
		// Read before destroy so both players can still be checked for their released END state
		// afterwards.
		MediaPlayer player = activity.getMediaPlayer();
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bg).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void tapLetterPlaysItsSoundAndShowsItsPicture() throws Exception {
		start();
		tap(2);
		MediaPlayer player = activity.getMediaPlayer();
		assertTrue(player.isPlaying());
		// Position 2 is the letter C. Either of its two sounds counts as a pass.
		assertTrue(Arrays.asList(sound(R.raw.sound_c), sound(R.raw.sound_alt_c))
				.contains(shadowOf(player).getDataSource()));
		assertEquals(View.GONE, activity.getGridView().getVisibility());
		assertEquals(View.VISIBLE, activity.getImageView().getVisibility());
		assertEquals(R.drawable.picture_c, shadowOf(activity.getImageView()
				.getBackground()).getCreatedFromResId());
		assertTrue(activity.getAnimationList().contains(activity.getImageView()
				.getAnimation()));
	}

	@Test
	public void letterWithoutAlternateSoundOrPicture() throws Exception {
		// Clearing the list lets setResources fill it again, because a filled list is left as it
		// is.
		start().setResourceList(null);
		// A letter with picture 0 and no alternate sounds plays its only sound, and the grid stays
		// visible because no picture is shown.
		activity.setResources(new int[] { R.drawable.letter_a }, new int[] { 0 },
				new int[] { R.raw.sound_a }, null);
		tap(0);
		assertEquals(sound(R.raw.sound_a), shadowOf(activity.getMediaPlayer()).getDataSource());
		assertEquals(View.VISIBLE, activity.getGridView().getVisibility());
	}

	@Test
	public void soundEndsAfterAPauseAndTheGridIsBack() throws Exception {
		start();
		tap(0);
		shadowOf(activity.getMediaPlayer()).invokeCompletionListener();
		// After the sound ends, the screen waits with the picture still up before going back to
		// the grid.
		assertTrue(activity.isSleeping());
		assertEquals(View.GONE, activity.getGridView().getVisibility());
		// Moves the main looper's clock on by one second so the delayed return to the grid runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.isSleeping());
		assertEquals(View.VISIBLE, activity.getGridView().getVisibility());
		assertEquals(View.GONE, activity.getImageView().getVisibility());
	}

	@Test
	public void backKey() throws Exception {
		start();
		tap(0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A back press while a picture is shown is consumed. It stops the sound and returns to the
		// grid without finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(activity.getMediaPlayer().isPlaying());
		assertEquals(View.VISIBLE, activity.getGridView().getVisibility());
		assertFalse(activity.isFinishing());

		activity.setSleeping(true);
		// During the pause after a sound, back is swallowed and the activity does not close.
		assertTrue(activity.dispatchKeyEvent(back));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());

		activity.setSleeping(false);
		// With the grid showing and no pause, a full back press (down, then up) finishes the
		// activity.
		activity.dispatchKeyEvent(back);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playbackErrorBringsTheGridBack() throws Exception {
		start();
		tap(0);
		// An unknown player error takes the same return path as a finished sound, with no pause in
		// between.
		shadowOf(activity.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(View.VISIBLE, activity.getGridView().getVisibility());
		assertEquals(View.GONE, activity.getImageView().getVisibility());
	}

	private void answer(int pos, int button, String message) {
		tap(pos);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Runs whatever the button click posted to the main looper before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void moreTileAsksThenOpensTheStore() throws Exception {
		start();
		String message = "Do you want to Download more such apps or Rate us?";
		// Position 26 is the first tile after the 26 letters. The negative button starts nothing.
		answer(26, AlertDialog.BUTTON_NEGATIVE, message);
		assertNull(shadowOf(activity).getNextStartedActivity());
		answer(26, AlertDialog.BUTTON_POSITIVE, message);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page is opened for the app's own package.
		assertEquals("market://details?id=com.telleto.kids.learningabc",
				intent.getData().toString());
	}

	@Test
	public void videoTileAsksThenShowsTheRewardedVideo() throws Exception {
		start();
		String message = "Do you want to see the Reward Video?";
		// Position 27 is the video tile. Declining must log nothing under the video's tag, while
		// accepting logs exactly one show.
		answer(27, AlertDialog.BUTTON_NEGATIVE, message);
		assertTrue(ShadowLog.getLogsForTag("RewardedVideoAd").isEmpty());
		answer(27, AlertDialog.BUTTON_POSITIVE, message);
		assertEquals(1, ShadowLog.getLogsForTag("RewardedVideoAd").size());
	}

	@Test
	public void bannerAdIsLoadedAndThePictureLeavesRoomForIt() throws Exception {
		start();
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		// The picture is the 640 px screen height less 190, so 450 px.
		assertEquals(640 - 190, activity.getImageView().getLayoutParams().height);
	}

	@Test
	public void setResourcesFillsTheListOnce() throws Exception {
		// The list was filled during start, so this call changes nothing and the 28 tiles stay.
		start().setResources(new int[] { 1 }, null, null, null);
		assertEquals(28, activity.getResourceList().size());

		activity.setResourceList(null);
		// The grid-image array sets the count: 2 letters plus the 2 extra tiles gives 4. A shorter
		// array, or a null one, leaves null in the matching fields.
		activity.setResources(new int[] { 1, 2 }, new int[] { 3 }, null, new int[] { 4, 5 });
		List<Resource> list = activity.getResourceList();
		assertEquals(4, list.size());
		assertEquals(Arrays.asList(1, 3, null, 4), fields(list.get(0)));
		assertEquals(Arrays.asList(2, null, null, 5), fields(list.get(1)));
		// The two extra tiles always follow the letters, "more" first and then "video".
		assertEquals(R.drawable.more, (int) list.get(2).getGridImage());
		assertEquals(R.drawable.video, (int) list.get(3).getGridImage());
	}

	private List<Integer> fields(Resource r) {
		return Arrays.asList(r.getGridImage(), r.getImage(), r.getAudio(), r.getAudioAlt());
	}
}
