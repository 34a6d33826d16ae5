/*
 * Pairs one send Result with the device record it was sent to, as built by sendToDevices for each
 * matched device.
 */
package com.fenvolia.gcm.messaging.push;

import com.fenvolia.gcm.messaging.message.Result;
import com.fenvolia.gcm.messaging.registration.IDevice;

public class GCMResultAndRecord<T extends IDevice> {
	public GCMResultAndRecord(Result result, T record) {
		super();
		this.result = result;
		this.record = record;
	}
	public Result result;
	public T record;
	
}
