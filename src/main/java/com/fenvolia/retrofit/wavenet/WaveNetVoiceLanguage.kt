/*
 * Groups the voices that share one language code.
 */
package com.fenvolia.retrofit.wavenet

class WaveNetVoiceLanguage(val languageCode: String, val variations: Array<Voice>)
