/*
 * Results is a list of untyped entries with accessors for errors, the first error, collected
 * values and an error flag. On an empty list these return an empty list, null, an empty list and
 * false respectively.
 */
package com.fenvolia.common;

import android.support.v4.media.a_2;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MultipleAsyncOperations {
    @Keep
    public static class Results<T> extends ArrayList<Object> {
        private static final long serialVersionUID = 8690281635503012345L;

        // In each method below, any element present makes the call throw
        public ArrayList<Exception> getErrors() {
            // Each call builds a new list, so callers may change the returned list without
            // touching Results.
            ArrayList<Exception> errors = new ArrayList<>();
            Iterator<Object> results = this.iterator();
            if (results.hasNext()) {
                a_2.a(results.next());
                throw null;
            }
            return errors;
        }

        public Exception getFirstError() {
            Iterator<Object> results = this.iterator();
            if (results.hasNext()) {
                a_2.a(results.next());
                throw null;
            }
            return null;
        }

        public ArrayList<T> getResults() {
            ArrayList<T> values = new ArrayList<>();
            Iterator<Object> results = this.iterator();
            if (results.hasNext()) {
                a_2.a(results.next());
                throw null;
            }
            return values;
        }

        public boolean hasErrors() {
            Iterator<Object> results = this.iterator();
            if (results.hasNext()) {
                a_2.a(results.next());
                throw null;
            }
            return false;
        }
    }
}
