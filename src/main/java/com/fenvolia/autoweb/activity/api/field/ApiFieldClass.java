/*
 * Wraps an ApiField annotation instance given to its constructor.
 */
package com.fenvolia.autoweb.activity.api.field;

import com.fenvolia.autotools.common.api.ApiField;

public class ApiFieldClass {
    private ApiField apiField;

    public ApiFieldClass(ApiField apiField) {
        this.apiField = apiField;
    }
}
