package com.fenvolia.common;

import android.speech.tts.TextToSpeech;

import H3.t_2;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final TtsSubscriber ttsSubscriber;
	final t_2 emitter;

	TtsInitListener(TtsSubscriber ttsSubscriber, t_2 singleEmitter) {
		this.ttsSubscriber = ttsSubscriber;
		this.emitter = singleEmitter;
	}

	@Override
	public void onInit(int status) {
		if (status != 0) {
			emitter.onError(new RuntimeException("Couldn't initialize TTS"));
		} else {
			emitter.onSuccess(TtsSubscriber.getTts(ttsSubscriber));
		}
	}
}
