/*
 * Drives a full-screen children's grid screen: a grid of pictures where tapping one plays its
 * sound and shows a large animated image until the sound ends or Back is pressed. onCreate fixes
 * the setup order: the subclass layout and its onCreateInit run first, then the grid, the two
 * media players, the image view, animations and ads. Subclasses supply layout ids, grid size,
 * background music, animations and resources through the abstract methods and setResources. The
 * shared resourceList maps grid positions to images and sounds, and the sleeping flag links the
 * completion listener to onKeyDown.
 */
package com.telleto.kids.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.telleto.kids.learningabc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must call setResources, normally from onCreateInit, so that grid positions map to
 * entries when startAction runs.
 */
public abstract class AbstractScreenActivity extends Activity {

	/**
	 * Pixels subtracted from the display height when no banner ad is shown.
	 */
	private static final int HEIGHT_MARGIN = 10;

	private GridView gridView;

	private MediaPlayer bgPlayer;
	private MediaPlayer mediaPlayer;
	private ImageView imageView;

	private RewardedVideoAd mRewardedVideoAd;

	private List<Resource> resourceList;

	/**
	 * True for one second after a clip ends; onKeyDown consumes every key while it is set.
	 */
	private boolean sleeping;

	/**
	 * Read while the grid and image view are sized, so enableAd must be called in onCreateInit to
	 * have any effect.
	 */
	private boolean adEnabled;

	/**
	 * Pixels reserved for the banner ad when ads are enabled.
	 */
	private static final int HEIGHT_MARGIN_AD = 200;

	private List<Animation> animationList;

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewId());
		// Runs before initGridView so the subclass can set resources and the ad flag that the
		// sizing reads.
		onCreateInit(savedInstanceState);
		initGridView();
		initBgMediaPlayer();
		initMediaPlayer();
		initImageView();
		initAnimations();
		initBannerAd();
		loadRewardedVideoAd();
	}

	protected abstract int getContentViewId();

	protected abstract void onCreateInit(
			final Bundle savedInstanceState);

	/**
	 * Sizes cells so the whole grid fits the screen: each cell is the smaller of width per column
	 * and height per row. For example, a 720x1280 portrait screen without ads leaves a height of
	 * 1270; with 4 columns and 7 rows that gives 180 and 181, so cells are 180.
	 */
	private void initGridView() {
		Display display = getWindowManager().getDefaultDisplay();
		double width = display.getWidth();
		double height = display.getHeight() - getHeightMargin();

		int xScale = (int) (width / getNumColumns(width, height));
		int yScale = (int) (height / getNumRows(width, height));

		int size = (xScale < yScale) ? xScale : yScale;
		setGridView(findViewById(getGridViewId()));
		getGridView().setKeepScreenOn(true);
		getGridView().setNumColumns(getNumColumns(width, height));
		getGridView().setAdapter(new ImageAdapter(this, size));
		getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startAction(position);
			}
		});
	}

	protected abstract int getGridViewId();

	/**
	 * Any failure is swallowed, including a layout that has no adView, so the screen still opens
	 * without a banner.
	 */
	private void initBannerAd() {
		try {
			AdView adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Throwable e) {
			//Ignore;
		}

	}

	private void loadRewardedVideoAd() {
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
				new AdRequest.Builder().build());
	}

	/**
	 * If no video has finished loading, choosing Yes does nothing.
	 */
	private void showAd() {
		if (mRewardedVideoAd.isLoaded()) {
			mRewardedVideoAd.show();
			// A shown video is spent, so the next one is loaded for a later Yes.
			loadRewardedVideoAd();
		}
	}

	/**
	 * Also called from onResume. It reuses an existing player and leaves it alone while it is
	 * playing; otherwise it resets it, because a stopped player cannot be given a new source or
	 * started again without reset and prepare.
	 */
	private void initBgMediaPlayer() {

		if (getBgMusic() != null) {

			if (getBgPlayer() == null) {
				setBgPlayer(new MediaPlayer());
			}

			try {
				if (!getBgPlayer().isPlaying()) {
					getBgPlayer().reset();
					getBgPlayer().setDataSource(
							this,
							Uri.parse("android.resource://" + getPackageName()
									+ "/" + getBgMusic()));
					getBgPlayer().setLooping(true);
					getBgPlayer().prepare();
					getBgPlayer().start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract Integer getBgMusic();

	/**
	 * The player is created once per activity and shared by every tap, so its listeners are
	 * attached only here.
	 */
	private void initMediaPlayer() {

		if (getMediaPlayer() == null) {
			setMediaPlayer(new MediaPlayer());
			getMediaPlayer().setOnCompletionListener(
					new SoundCompletionListener());
			getMediaPlayer().setOnErrorListener(new SoundErrorListener());
		}
	}

	private void initImageView() {

		if (getImageView() == null) {
			setImageView(findViewById(getImageViewId()));
		}
		setImageViewSize();
	}

	/**
	 * With ads on, the image is given the full width and the display height minus 190 pixels, e.g.
	 * 1280 becomes 1090.
	 */
	private void setImageViewSize() {
		if (adEnabled) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight() - HEIGHT_MARGIN_AD + HEIGHT_MARGIN;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, height);
			getImageView().setLayoutParams(layoutParams);
		}
	}

	protected abstract int getImageViewId();

	/**
	 * Loads the subclass animations once; later calls keep the existing list.
	 */
	public void initAnimations() {

		if (getAnimationList() == null) {
			setAnimationList(new ArrayList<Animation>());

			for (int animationId : getAnimationArray()) {
				Animation anim = AnimationUtils.loadAnimation(this, animationId);
				getAnimationList().add(anim);
			}
		}
	}

	protected abstract int[] getAnimationArray();

	private int getHeightMargin() {
		return adEnabled ? HEIGHT_MARGIN_AD : HEIGHT_MARGIN;
	}

	protected abstract int getColumnCount();

	protected abstract int getRowCount();

	/**
	 * In portrait the subclass column count is used; in landscape the rows and columns swap so the
	 * grid follows the longer side.
	 */
	private int getNumColumns(double width, double height) {
		return width < height ? getColumnCount() : getRowCount();
	}

	private int getNumRows(double width, double height) {
		return width < height ? getRowCount() : getColumnCount();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isSleeping()) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& getMediaPlayer().isPlaying()) {
				getMediaPlayer().stop();
				stopAction();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return true;

		}
	}

	/**
	 * Created on first use so setResources can add to it without a prior setter call.
	 */
	public List<Resource> getResourceList() {
		if (resourceList == null) {
			resourceList = new ArrayList<Resource>();
		}
		return resourceList;
	}

	public void setResourceList(List<Resource> resourceList) {
		this.resourceList = resourceList;
	}

	protected void setResources(int[] gridImages, int[] images, int[] sounds,
			int[] altSounds) {

		List<Resource> list = getResourceList();

		if (list.size() == 0) {

			// The gridImages array sets the entry count; a shorter or null array for the other
			// fields yields null for those positions.
			for (int i = 0; i < gridImages.length; i++) {
				Resource r = new Resource(getElement(gridImages, i),
						getElement(images, i), getElement(sounds, i),
						getElement(altSounds, i));
				list.add(r);
			}
			list.add(new Resource(R.drawable.more, null, null, null));
			list.add(new Resource(R.drawable.video, null, null, null));
		}
	}

	/**
	 * Returns null instead of throwing when the array is null or shorter than pos.
	 */
	private Integer getElement(int[] values, int pos) {
		return (values != null && values.length > pos) ? values[pos] : null;
	}

	/**
	 * Builds the store link from the package of the runtime subclass; NO_HISTORY keeps the store
	 * page off the back stack once the user leaves it.
	 */
	public void showGooglePlay() {
		Uri uri = Uri.parse("market://details?id="
				+ this.getClass().getPackage().getName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(goToMarket);

	}

	/**
	 * Positions 26 and 27 are fixed to the store dialog and the reward video dialog; they match
	 * the two entries appended by setResources only when gridImages has 26 entries.
	 */
	protected void startAction(int pos) {

		try {
			// The current time in milliseconds doubles as a cheap random source for the audio
			// choice and the animation below.
			long time = new Date().getTime();
			// Reset is needed before a new data source can be set, whether the player was idle,
			// playing or finished.
			getMediaPlayer().reset();
			Integer sound = null;
			if (pos == 26) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						"Do you want to Download more such apps or Rate us?");
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							showGooglePlay();
							break;

						default:
							break;
						}
					}
				};
				builder.setPositiveButton("Yes", dialogClickListener);
				builder.setNegativeButton("No", dialogClickListener);
				builder.show();
			} else if (pos == 27) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Do you want to see the Reward Video?");
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							showAd();
							break;

						default:
							break;
						}
					}
				};
				builder.setPositiveButton("Yes", dialogClickListener);
				builder.setNegativeButton("No", dialogClickListener);
				builder.show();
			} else {
				if (getResourceList().get(pos).getAudioAlt() != null) {
					// With an even time such as 1000 the normal clip plays; with an odd one the
					// alternate clip plays.
					if (time % 2 == 0) {
						// Play normal audio
						sound = getResourceList().get(pos).getAudio();
					} else {
						// Play alternate audio
						sound = getResourceList().get(pos).getAudioAlt();
					}
				} else if (getResourceList().get(pos).getAudio() != null) {
					sound = getResourceList().get(pos).getAudio();
				}

				if (sound != null) {
					getMediaPlayer()
							.setDataSource(
									this,
									Uri.parse("android.resource://"
											+ getPackageName() + "/" + sound));
					getMediaPlayer().prepare();
					getMediaPlayer().start();
				}

				// A zero image id leaves the grid visible, so a sound-only entry just plays.
				if (getResourceList().get(pos).getImage() != 0) {
					getImageView()
							.setBackgroundDrawable(
									getResources().getDrawable(
											getResourceList().get(pos)
													.getImage()));
					getGridView().setVisibility(View.GONE);
					getImageView().setVisibility(View.VISIBLE);
					// The animation index is time modulo the list size; for time 1000 and three
					// animations it picks the second.
					getImageView().startAnimation(
							getAnimationList().get(
									(int) (time % getAnimationList().size())));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the grid view; called on Back, after playback ends and on a player error.
	 */
	protected void stopAction() {
		getGridView().setVisibility(View.VISIBLE);
		getImageView().setBackgroundDrawable(null);
		getImageView().setVisibility(View.GONE);
	}

	/**
	 * Music is stopped rather than paused, so onResume must prepare it again.
	 */
	public void onPause() {
		super.onPause();
		if (getBgPlayer() != null && getBgPlayer().isPlaying()) {
			getBgPlayer().stop();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getBgPlayer() != null && getBgPlayer().isPlaying()) {
			getBgPlayer().stop();
		}
	}

	public void onResume() {
		super.onResume();
		if (getBgPlayer() != null && !getBgPlayer().isPlaying()) {
			// A stopped player must be prepared again before it can start.
			initBgMediaPlayer();
		}
	}

	/**
	 * The clip player always exists here because onCreate creates it, while the background player
	 * exists only when background music was set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both players hold native resources, which are freed here.
		if (getBgPlayer() != null) {
			getBgPlayer().release();
		}
		getMediaPlayer().release();
	}

	public MediaPlayer getBgPlayer() {
		return bgPlayer;
	}

	public void setBgPlayer(MediaPlayer bgPlayer) {
		this.bgPlayer = bgPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public List<Animation> getAnimationList() {
		return animationList;
	}

	public void setAnimationList(List<Animation> animationList) {
		this.animationList = animationList;
	}

	public boolean isAdEnabled() {
		return adEnabled;
	}

	public void enableAd() {
		this.adEnabled = true;
	}

	public void disableAd() {
		this.adEnabled = false;
	}

	public boolean isSleeping() {
		return sleeping;
	}

	public void setSleeping(boolean sleeping) {
		this.sleeping = sleeping;
	}

	/**
	 * Runs on the main thread when a clip finishes.
	 */
	public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// For the next second onKeyDown swallows every key; the grid comes back after it
			// without blocking the main thread.
			setSleeping(true);
			getGridView().postDelayed(new Runnable() {
				@Override
				public void run() {
					setSleeping(false);
					stopAction();
				}
			}, 1000);
		}
	}

	/**
	 * Returning false makes MediaPlayer also call the completion listener, so an error still
	 * triggers the one-second key block.
	 */
	public class SoundErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stopAction();
			return false;
		}
	}

}
