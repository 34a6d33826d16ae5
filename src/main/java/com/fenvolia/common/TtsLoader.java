package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import H3.s_2;

public abstract class TtsLoader extends UtteranceProgressListener implements TextToSpeech.OnInitListener  {
	public static s_2 loadTextToSpeech(Context context) {
		return s_2.e(new TtsSubscriber(context));
	}
}
