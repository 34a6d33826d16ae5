/*
 * A plain ArrayList of ApiForUpdate entries with no added behavior.
 */
package com.fenvolia.autotools.common.api.updates;

import java.util.ArrayList;

public class ApisForUpdate extends ArrayList<ApiForUpdate> {
}
