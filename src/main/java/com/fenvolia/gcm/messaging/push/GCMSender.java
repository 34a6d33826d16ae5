/*
 * Turns payloads into GCM Message objects and sends them through Sender. Every message, whole or
 * part, gets the same base options from addBuilderProperties. A payload that fits goes out as one
 * message with type and json data. Larger payloads become numbered parts, and the last part also
 * carries type and length. The single-receiver send wraps the receiver in a one-item list, reuses
 * the multicast send, and then copies the first per-receiver result into one Result.
 */
package com.fenvolia.gcm.messaging.push;

import com.fenvolia.gcm.messaging.message.GCMRaw;
import com.fenvolia.gcm.messaging.message.GCMRawMulti;
import com.fenvolia.gcm.messaging.message.InvalidRequestException;
import com.fenvolia.gcm.messaging.message.Message;
import com.fenvolia.gcm.messaging.message.MulticastResult;
import com.fenvolia.gcm.messaging.message.Result;
import com.fenvolia.gcm.messaging.message.Sender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class GCMSender extends PushSenderBase<Message> {

    public GCMSender() {
        super();
    }

    /**
     * Both buildMessage overloads call this, so every message is sent at high priority, without
     * idle delay, and with the caller's dry-run flag. A collapse key is set only when one was
     * given.
     */
    protected void addBuilderProperties(GCMParams params, Message.Builder builder) {
        builder.delayWhileIdle(false).priority(Message.Priority.HIGH).dryRun(params.isDryRun());

        String collapseKey = params.getCollapseKey();
        if (collapseKey != null) {
            builder.collapseKey(collapseKey);
        }
        Integer timeToLive = params.getTimeToLive();
        if (timeToLive != null) {
            builder.timeToLive(timeToLive.intValue());
        } else {
            // Time to live used when none is given
            builder.timeToLive(1419100);
        }
    }

    protected Message buildMessage(GCMRaw raw, GCMParams params) {
        Message.Builder builder = new Message.Builder().addData("type", raw.getType()).addData("json", raw.getJson());
        addBuilderProperties(params, builder);
        return builder.build();
    }

    protected Result send(Message message, PushReceiver pushReceiver, GCMParams params) throws IOException {
        MulticastResult multicastResult = send(message, new PushReceivers(pushReceiver), params);
        Result.Builder builder = new Result.Builder();
        // A null batch result is turned into one failed delivery with error code unknown, so null
        // is never passed upward.
        if (multicastResult == null) {
            builder.success(0).failure(1).errorCode("unknown");
        } else {
            builder.success(multicastResult.getSuccess()).failure(multicastResult.getFailure());
            List<Result> results = multicastResult.getResults();
            // Only the first per-receiver result is copied, which matches the single receiver
            // wrapped above. An empty list leaves message id, error code and canonical id unset.
            if (results.size() > 0) {
                Result result = (Result) results.get(0);
                builder.failedRegistrationIds(result.getFailedRegistrationIds());
                builder.messageId(result.getMessageId()).errorCode(result.getErrorCodeName());
                builder.canonicalRegistrationId(result.getCanonicalRegistrationId());
            }
        }
        return builder.build();
    }

    protected Message buildMessage(GCMRawMulti json, GCMParams params, boolean isLast) {
        Message.Builder builder = new Message.Builder().addData("id", json.getId()).addData("multi", json.getMulti()).addData("value", json.getValue());
        addBuilderProperties(params, builder);
        // Only the final part carries type and length. PushSenderBase passes isLast for the part
        // whose 1-based index equals the part count.
        if (isLast) {
            builder.addData("type", json.getType());
            builder.addData("length", json.getLength());
        }
        return builder.build();
    }

    protected MulticastResult send(Message message, PushReceivers pushReceivers, GCMParams params) throws IOException {
        ArrayList<String> regIds = pushReceivers.getRegIds();
        try {
            // Credentials and endpoint are fetched with a null receiver, so one set serves every
            // registration id in the batch.
            String apiKey = getApiKey(null);
            String apiAccount = getApiAccount(null);
            String sendEndpoint = getSendEndpoint(null);
            getBase64Implementation();
            return new Sender(apiKey, apiAccount, sendEndpoint, null).send(message, regIds, 5);
        } catch (InvalidRequestException ex) {
            int statusCode = ex.getHttpStatusCode();
            String errorCode;
            // HTTP 400 is reported as NotRegistered, and any other rejection keeps the exception's
            // description. In both cases the whole batch comes back as one failed result that
            // lists all registration ids, instead of an exception.
            if (statusCode == 400) {
                errorCode = "NotRegistered";
            } else {
                errorCode = ex.getDescription();
            }
            return new MulticastResult.Builder(0, 1, 0, 0).addResult(new Result.Builder().errorCode(errorCode).failedRegistrationIds(regIds).build()).build();
        }
    }

    @Override
    protected int getMaxMessageLength() {
        return 3700;
    }
}
