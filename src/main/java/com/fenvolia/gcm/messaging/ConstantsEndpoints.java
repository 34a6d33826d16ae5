/*
 * Shared string constants for the messaging code: an update topic name and the topic prefix, a
 * contact address, and client ids for Android and web, each in a plain and an autotools form, with
 * separate debug ids for Android.
 */
package com.fenvolia.gcm.messaging;

public class ConstantsEndpoints {

	public static final String APIUPDATESTOPIC="apiupdates";

	/**
	 * Joined in front of a topic name, it gives full topic paths such as "/topics/apiupdates".
	 */
	public static final String TOPICPREFIX = "/topics/";

	public static final String MY_EMAIL = "owner@mail.example";

	public static final String ANDROID_CLIENT_ID = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";
	public static final String ANDROID_CLIENT_ID_DEBUG = "YOUR_ANDROID_CLIENT_ID_DEBUG.apps.googleusercontent.com";
	
	public static final String ANDROID_CLIENT_ID_AUTOTOOLS="YOUR_ANDROID_CLIENT_ID_AUTOTOOLS.apps.googleusercontent.com";
	public static final String ANDROID_CLIENT_ID_DEBUG_AUTOTOOLS="YOUR_ANDROID_CLIENT_ID_DEBUG_AUTOTOOLS.apps.googleusercontent.com";


	public static final String ANDROID_AUDIENCE_AUTOTOOLS = "YOUR_WEB_CLIENT_ID_AUTOTOOLS.apps.googleusercontent.com";
	public static final String WEB_CLIENT_ID_AUTOTOOLS = "YOUR_WEB_CLIENT_ID_AUTOTOOLS.apps.googleusercontent.com";

	public static final String ANDROID_AUDIENCE = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
	/**
	 * The web client id is the same string as the Android audience, and the autotools pair above
	 * also hold one value.
	 */
	public static final String WEB_CLIENT_ID = ANDROID_AUDIENCE;

	
}
