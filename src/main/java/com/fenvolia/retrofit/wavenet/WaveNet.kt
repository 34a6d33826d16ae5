/*
 * Turns text into speech through a remote synthesis client and delivers the audio as playback, a
 * byte array or a file. Each output path goes through synthesizeBase64, which returns base64 audio
 * from a per-input cache file when caching is enabled and the file is non-empty, and otherwise
 * calls the API and writes the decoded bytes back to that file. getVoices lists only WaveNet
 * voices, grouped by the language code derived from each voice name. The client is built lazily on
 * first use.
 */
package com.fenvolia.retrofit.wavenet

import app.rx.completableFromRunnable
import app.rx.singleOnIo
import io.reactivex.Single
import android.content.Context
import android.media.MediaPlayer
import com.fenvolia.common.getFileInCache
import com.fenvolia.common.setDataSourceFromBase64
import com.fenvolia.common.startPlayback
import com.fenvolia.common.toBase64
import com.fenvolia.common.toBytes
import java.io.File

class WaveNet(val context: Context, val apiKey: String = "blablalba") {
    private val client by lazy {
        APIWaveNet.getClient()
    }

    /**
     * The file name is the input's hashCode as text, so inputs with equal hash codes share one
     * cache file.
     */
    private fun getCacheFile(synthesize: InputSynthesize) =
        context.getFileInCache(synthesize.hashCode().toString())

    private fun synthesizeBase64(synthesize: InputSynthesize) =
        singleOnIo {
            if (synthesize.useCache) {
                val cacheFile = getCacheFile(synthesize)
                // A zero-length file counts as a miss and falls through to the API call.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    cacheFile.readBytes().toBase64
                } else {
                    null
                }
            } else {
                null
            }
                ?: run {
                    // Text containing "<speak" is sent as SSML, anything else as plain text
                    val (text, ssml) = if (synthesize.text.contains("<speak")) {
                        // Exactly one of text and ssml is non-null, matching the two fields of
                        // Input.
                        null to synthesize.text
                    } else {
                        synthesize.text to null
                    }
                    val voiceName = synthesize.voiceName
                    // The language code comes from the voice name, so only voiceName has to be
                    // supplied.
                    val languageCode = Voice(null, voiceName).languageCodeFromName

                    // A null audioContent in the response fails the Single with a
                    // RuntimeException.
                    client.synthesize(
                        apiKey, RequestSynthesize(
                            AudioConfig(synthesize.encoding, sampleRate = synthesize.sampleRate),
                            Input(text = text, ssml = ssml),
                            Voice(languageCode, voiceName)
                        )
                    )
                        .blockingGet()
                        .audioContent
                        ?: throw RuntimeException("Couldn't get Wavenet Response")
                }.also { base64 ->
                    if (synthesize.useCache) {
                        // This also runs on a cache hit and writes the same bytes again.
                        base64.toBytesFile(getCacheFile(synthesize))
                    }
                }
        }

    fun getVoices() =
        singleOnIo {
            // A null voice list, or a voice whose language code is null, fails the Single.
            client.voices(apiKey)
                .blockingGet()
                .voices
                ?.filter { it.isWaveNet }
                ?.groupBy {
                    it.languageCodeFromName
                }?.map {
                    val code = it.key ?: throw RuntimeException("Voice must have language code")
                    val variations = it.value.toTypedArray()
                    WaveNetVoiceLanguage(code, variations)
                }?.let {
                    WaveNetVoiceList().apply { addAll(it) }
                } ?: throw RuntimeException("No voices returned from WaveNet")

        }

    fun synthesizeOutLoud(input: InputSynthesize) =
        completableFromRunnable {
            val base64 = synthesizeBase64(input)
                .blockingGet()
            // A new MediaPlayer is created for each call, and the call blocks until startPlayback
            // completes.
            val player = MediaPlayer()
            player.setDataSourceFromBase64(base64)
            player.startPlayback().blockingAwait()
        }

    fun synthesizeToBytes(input: InputSynthesize): Single<ByteArray> =
        synthesizeBase64(input)
            .map { base64 ->
                base64.toBytes()
            }

    fun synthesizeToFile(input: InputSynthesizeFile) = completableFromRunnable {
        synthesizeBase64(input)
            .blockingGet()
            .toBytesFile(input.file)
    }

    /**
     * A string that doesn't decode makes the !! below throw, so nothing is written.
     */
    private fun String.toBytesFile(file: File) {
        toBytes()!!
            .let { file.writeBytes(it) }
    }

}
