/*
 * Creates one TextToSpeech engine per subscription to the Single from TtsLoader and wires it to a
 * TtsInitListener that emits that engine.
 */
package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class TtsSubscriber implements SingleOnSubscribe {
	final Context context;
	private TextToSpeech tts;

	TtsSubscriber(Context context) {
		this.context = context;
	}

	static TextToSpeech getTts(TtsSubscriber ttsSubscriber) {
		return ttsSubscriber.tts;
	}

	@Override
	public void subscribe(SingleEmitter emitter) {
		// A fresh holder for each subscription keeps each subscriber's engine separate; the tts
		// field of this instance stays null.
		TtsSubscriber subscription = new TtsSubscriber(context);
		subscription.tts = new TextToSpeech(context, new TtsInitListener(subscription, emitter));

	}
}
