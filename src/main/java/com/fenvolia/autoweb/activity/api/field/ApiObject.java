/*
 * Annotation that declares a name and an ordering number.
 */
package com.fenvolia.autoweb.activity.api.field;

public @interface ApiObject {
    String Name();
    int Order();

}
