/*
 * Forwards each JsonGenerator write call to the matching Android JsonWriter method, so the
 * writer's own state checks decide which orders of begin, name, value and end calls are accepted.
 * Every call that can fail catches everything and rethrows it through sneakyThrow, so checked
 * IOExceptions reach callers without being declared. close and flush go straight through to the
 * writer, and getFactory returns the factory that built this generator.
 */
package app.json;

import android.util.JsonWriter;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.google.api.client.json.JsonGenerator;

class JsonWriterGenerator extends JsonGenerator {
	private final JsonFactoryImpl factory;
	private final JsonWriter writer;

	JsonWriterGenerator(JsonFactoryImpl factory, JsonWriter writer) {
		this.factory = factory;
		this.writer = writer;
		// Lenient mode lets JsonWriter write values that strict JSON rejects, such as NaN or
		// infinite doubles, instead of throwing.
		this.writer.setLenient(true);
	}

	@Override
	public JsonFactoryImpl getFactory() {
		return factory;
	}

	@Override
	public void close() {
		try {
            writer.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(String encodedValue) {
		try {
            // The encoded text is parsed into a BigDecimal so it comes out as a bare number rather
            // than a quoted string; text such as "abc" throws NumberFormatException here.
            writer.value(new BigDecimal(encodedValue));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void enablePrettyPrint() {
		// Each nesting level is indented by two spaces; without this call JsonWriter writes
		// compact output with no line breaks.
		writer.setIndent("  ");
	}

	@Override
	public void flush() {
		try {
            writer.flush();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeBoolean(boolean value) {
		try {
		    writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeEndArray() {
		try {
            writer.endArray();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeEndObject() {
		try {
            // Ending an object that is not open makes JsonWriter throw IllegalStateException, and
            // that exception is rethrown as it is.
            writer.endObject();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeFieldName(String name) {
		try {
            writer.name(name);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNull() {
		try {
            writer.nullValue();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(double value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(float value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(int value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(long value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(BigDecimal value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeNumber(BigInteger value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeStartArray() {
		try {
            writer.beginArray();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeStartObject() {
		try {
            writer.beginObject();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public void writeString(String value) {
		try {
            writer.value(value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast erases to Throwable, so the original exception is rethrown unwrapped, and the
		// return type lets callers write throw at the call site.
		throw (T) thrown;
	}
}
