/*
 * Entry point for asynchronous TextToSpeech setup: loadTextToSpeech returns a Single that, for
 * each subscription, creates an engine and emits it once ready, or errors if initialisation fails.
 */
package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import io.reactivex.Single;

public abstract class TtsLoader extends UtteranceProgressListener implements TextToSpeech.OnInitListener  {
	public static Single loadTextToSpeech(Context context) {
		return Single.create(new TtsSubscriber(context));
	}
}
