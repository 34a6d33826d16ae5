/*
 * Adapts Android's JsonReader and JsonWriter to the client library's JsonFactory. Each stream or
 * string entry point wraps its input in a Reader or Writer and ends in the two Reader and Writer
 * overloads, which build a JsonReaderParser or JsonWriterGenerator and give it this factory. The
 * constructor calls AndroidVersion.requireSdkLevel(11) before anything else.
 */
package app.json;

import android.util.JsonReader;
import android.util.JsonWriter;

import com.google.api.client.util.Charsets;

import app.android.AndroidVersion;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.JsonParser;

public class JsonFactoryImpl extends JsonFactory {
	public JsonFactoryImpl() {
        AndroidVersion.requireSdkLevel(11);
	}
	
	@Override
	public JsonGenerator createJsonGenerator(OutputStream out, Charset charset) {
		return createJsonGenerator(new OutputStreamWriter(out, charset));
	}

	@Override
	public JsonParser createJsonParser(InputStream in) {
		// A stream given no charset is decoded as UTF-8; the charset overload below also falls
		// back to this when passed null.
		return createJsonParser(new InputStreamReader(in, Charsets.UTF_8));
	}

	@Override
	public JsonParser createJsonParser(InputStream in, Charset charset) {
		if (charset == null) {
			return createJsonParser(in);
		}
		return createJsonParser(new InputStreamReader(in, charset));
	}

	@Override
	public JsonParser createJsonParser(String payload) {
		return createJsonParser(new StringReader(payload));
	}
	
	public JsonGenerator createJsonGenerator(Writer writer) {
		return new JsonWriterGenerator(this, new JsonWriter(writer));	
	}
	
	public JsonParser createJsonParser(Reader reader) {
		return new JsonReaderParser(this, new JsonReader(reader));
	}
}
