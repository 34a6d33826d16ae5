/*
 * Serves an Android JsonReader as the client library's pull parser. nextToken does the reading: it
 * stores each token's kind in currentToken and its text in currentText, and the numeric getters
 * parse currentText once checkNumeric confirms the token is a number. A container is entered only
 * on the call after its START token is returned, which lets skipChildren still skip it whole.
 * nameStack has one slot per open container, holding that container's latest field name.
 */
package app.json;

import android.util.JsonReader;

import com.google.api.client.json.JsonToken;
import com.google.api.client.util.Preconditions;

import java.io.EOFException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonParser;

class JsonReaderParser extends JsonParser {
	private final JsonFactoryImpl factory;
	private final JsonReader reader;
	
	/**
	 * Holds one slot per open array or object: an array's slot stays null and an object's slot
	 * holds the last name read, so getCurrentName reports the name for the innermost container.
	 */
	private List nameStack = new ArrayList<>();
	private String currentText;
	private com.google.api.client.json.JsonToken currentToken;

	JsonReaderParser(JsonFactoryImpl factory, JsonReader reader) {
		this.factory = factory;
		this.reader = reader;
		// Lenient mode makes JsonReader accept input that is not strict JSON, such as unquoted
		// names, instead of throwing.
		this.reader.setLenient(true);
	}
	
	/**
	 * Preconditions.checkArgument throws IllegalArgumentException unless the current token is an
	 * integer or floating number.
	 */
	private void checkNumeric() {
		Preconditions.checkArgument(currentToken == com.google.api.client.json.JsonToken.VALUE_NUMBER_INT
				|| currentToken == com.google.api.client.json.JsonToken.VALUE_NUMBER_FLOAT);
	}

	@Override
	public void close() {
		try {
			reader.close();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public BigInteger getBigIntegerValue() {
		checkNumeric();
		return new BigInteger(currentText);
	}

	@Override
	public byte getByteValue() {
		checkNumeric();
		// Text out of range or with a fraction, e.g. "300" or "1.5", makes valueOf throw
		// NumberFormatException; the int, long and short getters behave the same way for their own
		// ranges.
		return Byte.valueOf(currentText);
	}

	@Override
	public String getCurrentName() {
		// Returns null before the first container is entered and after the outermost one closes.
		if (nameStack.isEmpty()) {
			return null;
		}
		return (String) nameStack.get(nameStack.size() - 1);
	}

	@Override
	public com.google.api.client.json.JsonToken getCurrentToken() {
		return currentToken;
	}

	@Override
	public BigDecimal getDecimalValue() {
		checkNumeric();
		return new BigDecimal(currentText);
	}

	@Override
	public double getDoubleValue() {
		checkNumeric();
		return Double.valueOf(currentText);
	}

	@Override
	public JsonFactory getFactory() {
		return factory;
	}

	@Override
	public float getFloatValue() {
		checkNumeric();
		return Float.valueOf(currentText);
	}

	@Override
	public int getIntValue() {
		checkNumeric();
		return Integer.valueOf(currentText);
	}

	@Override
	public long getLongValue() {
		checkNumeric();
		return Long.valueOf(currentText);
	}

	@Override
	public short getShortValue() {
		checkNumeric();
		return Short.valueOf(currentText);
	}

	@Override
	public String getText() {
		return currentText;
	}

	@Override
	public com.google.api.client.json.JsonToken nextToken() {
		// Any exception, including a checked IOException from JsonReader, leaves through
		// sneakyThrow unchanged.
		try {
			// The container whose START token was returned last time is entered only now, and
			// pushing null opens its name slot.
			if (currentToken != null) {
				switch (currentToken) {
				case START_ARRAY:
					reader.beginArray();
					nameStack.add(null);
					break;
				case START_OBJECT:
					reader.beginObject();
					nameStack.add(null);
					break;
				default:
					break;
				}
			}
			android.util.JsonToken token;
			try {
				// Running out of input counts as the end of the document, so it returns a null
				// token instead of throwing.
				token = reader.peek();
			} catch (EOFException e) {
				token = android.util.JsonToken.END_DOCUMENT;
			}
			switch (token) {
			case BEGIN_ARRAY:
				currentText = "[";
				currentToken = com.google.api.client.json.JsonToken.START_ARRAY;
				break;
			case END_ARRAY:
				currentText = "]";
				currentToken = com.google.api.client.json.JsonToken.END_ARRAY;
				// Pops the name slot pushed when this array was entered.
				nameStack.remove(nameStack.size() - 1);
				reader.endArray();
				break;
			case BEGIN_OBJECT:
				currentText = "{";
				currentToken = com.google.api.client.json.JsonToken.START_OBJECT;
				break;
			case END_OBJECT:
				currentText = "}";
				currentToken = com.google.api.client.json.JsonToken.END_OBJECT;
				nameStack.remove(nameStack.size() - 1);
				reader.endObject();
				break;
			case BOOLEAN:
				if (reader.nextBoolean()) {
					currentText = "true";
					currentToken = com.google.api.client.json.JsonToken.VALUE_TRUE;
				} else {
					currentText = "false";
					currentToken = com.google.api.client.json.JsonToken.VALUE_FALSE;
				}
				break;
			case NULL:
				currentText = "null";
				currentToken = com.google.api.client.json.JsonToken.VALUE_NULL;
				reader.nextNull();
				break;
			case STRING:
				currentText = reader.nextString();
				currentToken = com.google.api.client.json.JsonToken.VALUE_STRING;
				break;
			case NUMBER:
				// The number is read as text so its exact digits are kept; text with a '.' counts
				// as a float, e.g. "3.25" gives VALUE_NUMBER_FLOAT and "42" gives
				// VALUE_NUMBER_INT.
				currentText = reader.nextString();
				if (currentText.indexOf('.') == -1) {
					currentToken = com.google.api.client.json.JsonToken.VALUE_NUMBER_INT;
				} else {
					currentToken = com.google.api.client.json.JsonToken.VALUE_NUMBER_FLOAT;
				}
				break;
			case NAME:
				currentText = reader.nextName();
				currentToken = com.google.api.client.json.JsonToken.FIELD_NAME;
				// Overwrites the top slot, so each new field in the same object replaces the
				// previous name instead of growing the stack.
				nameStack.set(nameStack.size() - 1, currentText);
				break;
			case END_DOCUMENT:
			default:
				// A null token and null text tell callers that the input has ended.
				currentText = null;
				currentToken = null;
				break;
			}
			return currentToken;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	@Override
	public JsonParser skipChildren() {
		try {
			// A START token has not been consumed yet, so skipValue jumps over the whole array or
			// object. The token is then reported as its matching END, nameStack stays as it was
			// because nothing was pushed, and other tokens are left alone.
			if (currentToken != null) {
				switch (currentToken) {
				case START_ARRAY:
					reader.skipValue();
					currentText = "]";
					currentToken = com.google.api.client.json.JsonToken.END_ARRAY;
					break;
				case START_OBJECT:
					reader.skipValue();
					currentText = "}";
					currentToken = com.google.api.client.json.JsonToken.END_OBJECT;
					break;
				default:
					break;
				}
			}
			return this;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast erases to Throwable, so the original exception escapes unwrapped, and the
		// RuntimeException return type lets callers write throw at the call site.
		throw (T) thrown;
	}
}
