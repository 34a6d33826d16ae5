package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import H3.t_2;
import H3.v_2;

class TtsSubscriber implements v_2 {
	final Context context;
	private TextToSpeech tts;

	TtsSubscriber(Context context) {
		this.context = context;
	}

	static TextToSpeech getTts(TtsSubscriber ttsSubscriber) {
		return ttsSubscriber.tts;
	}

	@Override
	public void a(t_2 emitter) {
		tts = new TextToSpeech(context, new TtsInitListener(this, emitter));

	}
}
