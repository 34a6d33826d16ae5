package com.fenvolia.common;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class RecentApps extends ArrayList<Object> {
}
