/*
 * Typed list of settings that the database helper returns and the adapter displays.
 */
package com.fenvolia.autoweb.activity.api.settings;

import java.util.ArrayList;

public class ApiSettings extends ArrayList<ApiSetting> {

}
