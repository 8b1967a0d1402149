/*
 * Sets up the alphabet screen by filling the hooks the base screen activity asks for. These are
 * the layout and the ids of its grid and picture, the background music, the picture animations and
 * the grid's shape. In onCreateInit it turns on the banner and hands over four parallel arrays,
 * one entry per letter. Entry i of each array belongs to the same tile.
 */
package com.telleto.kids.learningabc;

import android.os.Bundle;

import com.telleto.kids.framework.AbstractScreenActivity;

/**
 * The alphabet screen: a tile for each letter, A to Z, with its picture, its sound and its
 * alternate sound.
 */
public class MainActivity extends AbstractScreenActivity {

	@Override
	protected int getContentViewId() {
		return R.layout.main;
	}

	@Override
	protected void onCreateInit(final Bundle savedInstanceState) {
		// Called before the resources are set. The test sees one banner load, and the picture's
		// height is cut by 190 px to leave room for the banner.
		enableAd();
		// The arrays pair by index: letter tile, picture, sound and alternate sound. The tests
		// show that setResources adds a "more" tile and a "video" tile after the 26 letters, for
		// 28 tiles in all. A tap plays either the sound or its alternate.
		setResources(new int[] {
				R.drawable.letter_a, R.drawable.letter_b, R.drawable.letter_c,
				R.drawable.letter_d, R.drawable.letter_e, R.drawable.letter_f,
				R.drawable.letter_g, R.drawable.letter_h, R.drawable.letter_i,
				R.drawable.letter_j, R.drawable.letter_k, R.drawable.letter_l,
				R.drawable.letter_m, R.drawable.letter_n, R.drawable.letter_o,
				R.drawable.letter_p, R.drawable.letter_q, R.drawable.letter_r,
				R.drawable.letter_s, R.drawable.letter_t, R.drawable.letter_u,
				R.drawable.letter_v, R.drawable.letter_w, R.drawable.letter_x,
				R.drawable.letter_y, R.drawable.letter_z },
				new int[] {
				R.drawable.picture_a, R.drawable.picture_b, R.drawable.picture_c,
				R.drawable.picture_d, R.drawable.picture_e, R.drawable.picture_f,
				R.drawable.picture_g, R.drawable.picture_h, R.drawable.picture_i,
				R.drawable.picture_j, R.drawable.picture_k, R.drawable.picture_l,
				R.drawable.picture_m, R.drawable.picture_n, R.drawable.picture_o,
				R.drawable.picture_p, R.drawable.picture_q, R.drawable.picture_r,
				R.drawable.picture_s, R.drawable.picture_t, R.drawable.picture_u,
				R.drawable.picture_v, R.drawable.picture_w, R.drawable.picture_x,
				R.drawable.picture_y, R.drawable.picture_z },
				new int[] {
				R.raw.sound_a, R.raw.sound_b, R.raw.sound_c, R.raw.sound_d,
				R.raw.sound_e, R.raw.sound_f, R.raw.sound_g, R.raw.sound_h,
				R.raw.sound_i, R.raw.sound_j, R.raw.sound_k, R.raw.sound_l,
				R.raw.sound_m, R.raw.sound_n, R.raw.sound_o, R.raw.sound_p,
				R.raw.sound_q, R.raw.sound_r, R.raw.sound_s, R.raw.sound_t,
				R.raw.sound_u, R.raw.sound_v, R.raw.sound_w, R.raw.sound_x,
				R.raw.sound_y, R.raw.sound_z },
				new int[] {
				R.raw.sound_alt_a, R.raw.sound_alt_b, R.raw.sound_alt_c,
				R.raw.sound_alt_d, R.raw.sound_alt_e, R.raw.sound_alt_f,
				R.raw.sound_alt_g, R.raw.sound_alt_h, R.raw.sound_alt_i,
				R.raw.sound_alt_j, R.raw.sound_alt_k, R.raw.sound_alt_l,
				R.raw.sound_alt_m, R.raw.sound_alt_n, R.raw.sound_alt_o,
				R.raw.sound_alt_p, R.raw.sound_alt_q, R.raw.sound_alt_r,
				R.raw.sound_alt_s, R.raw.sound_alt_t, R.raw.sound_alt_u,
				R.raw.sound_alt_v, R.raw.sound_alt_w, R.raw.sound_alt_x,
				R.raw.sound_alt_y, R.raw.sound_alt_z });
	}

	@Override
	protected int getGridViewId() {
		return R.id.gridView;
	}

	@Override
	protected Integer getBgMusic() {
		return R.raw.music;
	}

	@Override
	protected int getImageViewId() {
		return R.id.imageView;
	}

	@Override
	protected int[] getAnimationArray() {
		// Each time a picture is shown, its animation comes from these four.
		return new int[] { R.anim.fade_in, R.anim.zoom_in, R.anim.rotate,
				R.anim.slide_in };
	}

	@Override
	protected int getColumnCount() {
		// With 28 tiles, 4 columns give exactly 7 rows, which matches getRowCount.
		return 4;
	}

	@Override
	protected int getRowCount() {
		// Sets the tile size as the smaller of width / 4 and (height - 200) / 7. On a 360x640
		// screen that gives min(90, 62) = 62 px. In landscape the tests see 7 columns instead of
		// 4.
		return 7;
	}
}
