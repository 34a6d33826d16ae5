/*
 * Returns a new, empty Person.Builder for building notification people.
 */
package com.fenvolia.common8;

import android.app.Person;

public abstract class PersonBuilderFactory {
    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }
}
