/*
 * Completes the Single from TtsSubscriber once TextToSpeech has initialised: status 0,
 * TextToSpeech.SUCCESS, emits the engine held by the owning subscriber, and any other status emits
 * an error.
 */
package com.fenvolia.common;

import android.speech.tts.TextToSpeech;

import io.reactivex.SingleEmitter;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final TtsSubscriber ttsSubscriber;
	final SingleEmitter emitter;

	TtsInitListener(TtsSubscriber ttsSubscriber, SingleEmitter singleEmitter) {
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
