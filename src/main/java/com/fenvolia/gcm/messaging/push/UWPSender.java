/*
 * Sends payloads as raw Windows notifications. Each message is the Gson JSON of the raw or
 * multi-part object. It is posted over HTTP to the receiver's registration id, which is used as
 * the URL. The multicast send loops the single send over every receiver and sums the successes and
 * failures.
 */
package com.fenvolia.gcm.messaging.push;

import com.google.gson.Gson;
import com.fenvolia.gcm.messaging.message.GCMRaw;
import com.fenvolia.gcm.messaging.message.GCMRawMulti;
import com.fenvolia.gcm.messaging.message.MulticastResult;
import com.fenvolia.gcm.messaging.message.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public abstract class UWPSender extends PushSenderBase<String> {

	@Override
	protected String buildMessage(GCMRaw raw, GCMParams params) {
		return new Gson().toJson(raw);
	}

	@Override
	protected Result send(String message, PushReceiver pushReceiver, GCMParams params) throws IOException {
		// A dry run reports one success without opening any connection.
		if (params.isDryRun()) {
			return new Result.Builder().success(1).failure(0).build();
		} else {
			try {
				URL url = new URL(pushReceiver.getRegId());
				HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setRequestMethod("POST");
				Integer timeToLive = params.getTimeToLive();
				// Without a time to live, no cache headers are sent. Zero sends only no-cache. Any
				// other value sends cache plus that value as X-WNS-TTL.
				if (timeToLive != null) {
					String cachePolicy;
					if (timeToLive == 0) {
						cachePolicy = "no-cache";
					} else {
						cachePolicy = "cache";
						httpUrlConnection.setRequestProperty("X-WNS-TTL", Integer.toString(timeToLive));
					}
					httpUrlConnection.setRequestProperty("X-WNS-Cache-Policy", cachePolicy);
				}
				httpUrlConnection.setRequestProperty("X-WNS-Type", "wns/raw");
				httpUrlConnection.setRequestProperty("Content-Type", "application/octet-stream");
				httpUrlConnection.setRequestProperty("Authorization", "Bearer " + getApiKey(null));

				try {
					// The stream is closed before the response code is read. disconnect runs in
					// the finally block even when writing or reading throws.
					OutputStream output = httpUrlConnection.getOutputStream();
					try {
						output.write(message.getBytes(UTF_8));
					} finally {
						output.close();
					}

					if (httpUrlConnection.getResponseCode() == 200) {
						return new Result.Builder().success(1).failure(0).build();
					} else {
						String errorTrace = httpUrlConnection.getHeaderField("X-WNS-DEBUG-TRACE");
						String errorDescription = httpUrlConnection.getHeaderField("X-WNS-ERROR-DESCRIPTION");
						String messageId = httpUrlConnection.getHeaderField("X-WNS-MSG-ID");
						// A missing header appears as the text null in the joined error code,
						// because string concatenation renders null that way.
						return new Result.Builder().messageId(messageId).errorCode(errorTrace + ": " + errorDescription).failure(1).success(0).build();
					}
				} finally {
					httpUrlConnection.disconnect();
				}
			} catch (MalformedURLException e) {
				return new Result.Builder().success(0).failure(1).build();
			}
		}
	}

	@Override
	protected String buildMessage(GCMRawMulti json, GCMParams params, boolean isLast) {
		return new Gson().toJson(json);
	}

	@Override
	protected MulticastResult send(String message, PushReceivers pushReceivers, GCMParams params) throws IOException {
		int success = 0;
		int failure = 0;
		ArrayList<Result> results = new ArrayList<Result>();
		// Receivers are sent one at a time. An IOException from any receiver ends the loop, and no
		// partial result is returned.
		for (PushReceiver pushReceiver : pushReceivers) {
			Result result = send(message, pushReceiver, params);
			success += result.getSuccess().intValue();
			failure += result.getFailure().intValue();
			results.add(result);
		}
		MulticastResult.Builder builder = new MulticastResult.Builder(success, failure, 0, 0);
		for (Result result : results) {
			builder.addResult(result);
		}
		return builder.build();
	}

	public static final String UTF_8 = "UTF-8";

	@Override
	protected int getMaxMessageLength() {
		return 4700;
	}

}
