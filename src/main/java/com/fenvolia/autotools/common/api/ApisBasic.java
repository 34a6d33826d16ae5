/*
 * Plain list of ApiBasic items, without the diff and merge logic of ApisBase.
 */
package com.fenvolia.autotools.common.api;

import java.util.ArrayList;

public class ApisBasic extends ArrayList<ApiBasic> {
}
