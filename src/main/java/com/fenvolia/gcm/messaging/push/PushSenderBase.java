/*
 * Shared send pipeline for push senders. A GCM object is serialized with Gson, and its type is
 * looked up through GCMFactory. buildMessages then cuts the JSON into one or more messages that
 * the subclass builds. The send overloads push those messages in order, stop once one reports no
 * success, and return the last result. sendToDevices groups devices by the sender chosen for each
 * one, sends one batch per sender, and pairs the results with the devices by position.
 */
package com.fenvolia.gcm.messaging.push;

import serialization.SerializationException;

import codec.Base64Codec;

import com.google.gson.Gson;
import com.fenvolia.gcm.messaging.GCM;
import com.fenvolia.gcm.messaging.GCMFactory;
import com.fenvolia.gcm.messaging.message.GCMRaw;
import com.fenvolia.gcm.messaging.message.GCMRawMulti;
import com.fenvolia.gcm.messaging.message.MulticastResult;
import com.fenvolia.gcm.messaging.message.Result;
import com.fenvolia.gcm.messaging.registration.IDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

public abstract class PushSenderBase<TMessage> {
	/**
	 * Picks the sender and the registration id for a device. sendToDevices calls get to group the
	 * devices and getRegId to build each receiver.
	 */
	public static abstract class PushSenderGetter {
		public abstract PushSenderBase get(IDevice device);

		public abstract String getRegId(IDevice device);
	}

	protected static final Logger log = Logger.getLogger("PushSender");

	private ArrayList<TMessage> buildMessages(String json, String type, GCMParams params) throws SerializationException {
		ArrayList<TMessage> messages = new ArrayList<TMessage>();

		// Backslashes are escaped before quotes, because doing quotes first would double the
		// backslashes that step adds. The length test and the split both work on this escaped
		// form.
		json = json.replace("\\", "\\\\").replace("\"", "\\\"");

		int maxMessageLength = getMaxMessageLength();
		// A length strictly below the limit fits in one message. A length exactly at the limit
		// goes to the split branch and yields a single part.
		if (json.length() < maxMessageLength) {
			json = json.replace("\\\"", "\"").replace("\\\\", "\\");
			TMessage message = buildMessage(new GCMRaw().setType(type).setJson(json), params);
			// If the subclass builds null here, control falls through and an empty list is
			// returned.
			if (message != null) {
				messages.add(message);
				return messages;
			}
		} else {
			String[] split = splitEqually(json, maxMessageLength);
			String id = UUID.randomUUID().toString().replace("-", "");
			int length = split.length;
			int count = 0;
			for (String string : split) {
				count++;

				if (count < split.length) {
					String firstChar = "";
					// Moves the leading quotes and backslashes of the next part onto this one, so
					// an escape pair is not cut in two. Example: for a"b the escaped text is a\"b.
					// Cut at 2, this gives a\ and "b. The quote moves back, giving a\" and b,
					// which unescape to a" and b. Parts can therefore exceed the limit. The
					// enhanced for reads the array by index, so the next iteration sees the
					// shortened part.
					while (split[count].startsWith("\"") || split[count].startsWith("\\")) {
						firstChar = firstChar + split[count].charAt(0);
						split[count] = split[count].substring(1);
					}
					string += firstChar;
				}

				// Unescaping reverses the two replacements in the opposite order.
				string = string.replace("\\\"", "\"").replace("\\\\", "\\");

				GCMRawMulti gcmRawMulti = new GCMRawMulti().setId(id).setMulti(Integer.toString(count)).setValue(string);
				// count is 1-based, so the part whose count equals the number of parts is the last
				// one. Only that part gets the type and the total length.
				boolean isLast = count == length;
				if (isLast) {
					gcmRawMulti.setType(type);
					gcmRawMulti.setLength(Integer.toString(length));
				}
				TMessage message = buildMessage(gcmRawMulti, params, isLast);
				messages.add(message);
			}
		}
		return messages;
	}

	protected abstract TMessage buildMessage(GCMRaw raw, GCMParams params) throws SerializationException;

	protected abstract TMessage buildMessage(GCMRawMulti json, GCMParams params, boolean isLast) throws SerializationException;

	protected abstract String getApiAccount(PushReceiver pushReceiver) throws IOException;

	protected abstract String getApiKey(PushReceiver pushReceiver) throws IOException;

	protected abstract Base64Codec getBase64Implementation();

	protected abstract int getMaxMessageLength();

	protected abstract String getSendEndpoint(PushReceiver pushReceiver) throws IOException;

	public static <T extends IDevice> ArrayList<GCMResultAndRecord<T>> sendToDevices(String messageAsJson, String type, List<T> devices, GCMParams params, PushSenderGetter pushSenderGetter) throws IOException {
		ArrayList<GCMResultAndRecord<T>> results = new ArrayList<GCMResultAndRecord<T>>();
		// A null or empty device list returns an empty result list and sends nothing.
		if (devices != null && devices.size() != 0) {
			HashMap<PushSenderBase, ArrayList<T>> sendersToDevices = new HashMap<PushSenderBase, ArrayList<T>>();
			for (T device : devices) {
				// Devices are grouped under the sender returned for them, using the map's key
				// equality, so each sender gets one batch call.
				PushSenderBase pushSender = pushSenderGetter.get(device);
				ArrayList<T> devicesForSender = sendersToDevices.get(pushSender);
				if (devicesForSender == null) {
					devicesForSender = new ArrayList<T>();
					sendersToDevices.put(pushSender, devicesForSender);
				}
				devicesForSender.add(device);
			}

			for (PushSenderBase pushSender : sendersToDevices.keySet()) {
				ArrayList<T> devicesForSender = sendersToDevices.get(pushSender);

				PushReceivers pushReceivers = new PushReceivers();
				for (IDevice device : devicesForSender) {
					pushReceivers.add(new PushReceiver(pushSenderGetter.getRegId(device), device.getRegIdData()));
				}
				MulticastResult multicastResult = pushSender.send(messageAsJson, type, pushReceivers, params);
				List<Result> senderResults = multicastResult.getResults();
				// Results are paired with devices by position. When there are fewer results than
				// devices, the last result is reused: three devices and one result give all three
				// that result. An empty result list adds nothing for this sender.
				for (int i = 0; i < devicesForSender.size() && !senderResults.isEmpty(); i++) {
					Result result = senderResults.get(Math.min(i, senderResults.size() - 1));
					T device = devicesForSender.get(i);
					results.add(new GCMResultAndRecord<T>(result, device));
				}
			}

		}
		return results;
	}

	/**
	 * Cuts the text into consecutive pieces of size characters, with the last one shorter. For
	 * example, length 10 with size 4 gives 4, 4 and 2. Empty text gives an empty array. size must
	 * be above zero.
	 */
	public static String[] splitEqually(String text, int size) {
		// Give the list the right capacity to start with.
		List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);

		for (int start = 0; start < text.length(); start += size) {
			ret.add(text.substring(start, Math.min(text.length(), start + size)));
		}
		return ret.toArray(new String[ret.size()]);
	}

	protected abstract Result send(TMessage message, PushReceiver pushReceiver, GCMParams params) throws IOException;

	// Always ends in a NullPointerException
	Result getResultFromException(SerializationException e) {
		new Result.Builder().success(0).failure(1);
		throw null;
	}

	public MulticastResult send(GCM gcm, PushReceivers pushReceivers, GCMParams params) throws IOException {
		String json = new Gson().toJson(gcm);
		String type = GCMFactory.getGCMType(gcm.getClass());
		return send(json, type, pushReceivers, params);
	}

	public Result send(GCM gcm, PushReceiver pushReceiver) throws IOException {
		return send(gcm, pushReceiver, new GCMParams());
	}

	public Result send(GCM gcm, PushReceiver pushReceiver, GCMParams params) throws IOException {
		String json = new Gson().toJson(gcm);
		String type = GCMFactory.getGCMType(gcm.getClass());
		return send(json, type, pushReceiver, params);
	}

	/**
	 * Sends every part in order to the one receiver and stops at the first result whose success is
	 * null or zero, so later parts are not sent. It returns the last result. If no message was
	 * built, the result has zero successes and zero failures.
	 */
	public Result send(String payload, String type, PushReceiver pushReceiver, GCMParams params) throws IOException {
		Result result = null;
		try {
			for (TMessage message : buildMessages(payload, type, params)) {
				if (message == null) {
					continue;
				}
				result = send(message, pushReceiver, params);
				Integer success = result.getSuccess();
				if (success == null || success.intValue() == 0) {
					break;
				}
			}
		} catch (SerializationException localException) {
			// sneakyThrow rethrows the serialization error unchanged, even though this method only
			// declares IOException.
			throw sneakyThrow(localException);
		}
		if (result == null) {
			result = new Result.Builder().success(0).failure(0).build();
		}
		return result;
	}

	protected abstract MulticastResult send(TMessage message, PushReceivers pushReceivers, GCMParams params) throws IOException;

	/**
	 * Works like the single-receiver send, but for a batch. It stops after the first batch with
	 * zero successes and returns that batch's result.
	 */
	public MulticastResult send(String payload, String type, PushReceivers pushReceivers, GCMParams params) throws IOException {
		MulticastResult result = null;
		try {
			for (TMessage message : buildMessages(payload, type, params)) {
				if (message == null) {
					continue;
				}
				result = send(message, pushReceivers, params);
				if (result.getSuccess() == 0) {
					break;
				}
			}
			if (result == null) {
				result = new MulticastResult.Builder(0, 0, 0, 0).build();
			}
		} catch (SerializationException localException) {
			throw sneakyThrow(localException);
		}
		return result;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
