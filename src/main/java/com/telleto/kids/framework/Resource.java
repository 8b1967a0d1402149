package com.telleto.kids.framework;

/**
 * One tile of the grid: its grid image, the picture shown when it is tapped, its sound and its
 * alternate sound. Any of them may be null.
 */
public class Resource {

	private Integer gridImage;
	private Integer image;
	private Integer audio;
	private Integer audioAlt;

	public Resource(Integer gridImage, Integer image, Integer audio,
			Integer audioAlt) {
		this.gridImage = gridImage;
		this.image = image;
		this.audio = audio;
		this.audioAlt = audioAlt;
	}

	public Integer getGridImage() {
		return gridImage;
	}

	public Integer getImage() {
		return image;
	}

	public Integer getAudio() {
		return audio;
	}

	public Integer getAudioAlt() {
		return audioAlt;
	}
}
