/*
 * An empty list of objects; @Keep keeps the class through code shrinking.
 */
package com.fenvolia.common.activity;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class MaterialDesignIcons extends ArrayList<Object> {
}
