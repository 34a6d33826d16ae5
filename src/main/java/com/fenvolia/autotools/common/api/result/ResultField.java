/*
 * Describes one output field of a result: whether it is an array, fetched by default or
 * URL-decoded, its JSON path or name, its regex, and whether it is read from the body or a header.
 * As an ApiBase element it is tagged Output for differences, and merging takes the incoming field
 * as a whole. addDifferencesSpecific compares six properties by passing a display label and an
 * anonymous getter to the inherited addDifference.
 */
package com.fenvolia.autotools.common.api.result;

import com.fenvolia.autotools.common.api.ApiBase;
import com.fenvolia.autotools.common.api.ResultFieldType;
import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;

public class ResultField extends ApiBase<ResultField> {
    private boolean getByDefault;
    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Output;
    }

    @Override
    protected ResultField mergeSpecific(ResultField resultField) {
        return resultField;
    }

    private boolean isArray;
    private String jsonPath;
    private String regex;
    private ResultFieldType resultFieldType;
    private boolean urlDecode;

    public boolean getGetByDefault() {
        return getByDefault;
    }

    public boolean getIsArray() {
        return isArray;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getRegex() {
        return regex;
    }

    public ResultFieldType getResultFieldType() {
        // A null type is treated as body and stored back, so this getter never returns null.
        if (resultFieldType==null) resultFieldType = ResultFieldType.body;
        return resultFieldType;
    }

    public boolean getUrlDecode() {
        return urlDecode;
    }

    public void setGetByDefault(boolean getByDefault) {
        this.getByDefault = getByDefault;
    }

    public void setIsArray(boolean isArray) {
        this.isArray = isArray;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setResultFieldType(ResultFieldType resultFieldType) {
        this.resultFieldType = resultFieldType;
    }

    public void setUrlDecode(boolean urlDecode) {
        this.urlDecode = urlDecode;
    }

    @Override
    protected void addDifferencesSpecific(Differences differences, ResultField otherElement, ArrayList<String> parent) {
        // Each call passes a label, a getter that is applied to this field and to otherElement,
        // the shared differences list and the parent path; the order of these calls is the order
        // in which the properties are compared.
        addDifference("Is Array", new FieldGetterBoolean() {
            @Override
            public Boolean get(ResultField elem) {
                return elem.getIsArray();
            }
        }, differences, otherElement, parent);
        addDifference("Is Get By Default", new FieldGetterBoolean() {
            @Override
            public Boolean get(ResultField elem) {
                return elem.getGetByDefault();
            }
        }, differences, otherElement, parent);
        addDifference("Result Type", new FieldGetterString() {
            @Override
            public String get(ResultField elem) {
                // The type is compared by enum name, so a field with no type set and one set to
                // body both give the same value, body, because the getter defaults null.
                return elem.getResultFieldType().name();
            }
        }, differences, otherElement, parent);
        addDifference("JSON Path or Name", new FieldGetterString() {
            @Override
            public String get(ResultField elem) {
                return elem.getJsonPath();
            }
        }, differences, otherElement, parent);
        addDifference("Regex", new FieldGetterString() {
            @Override
            public String get(ResultField elem) {
                return elem.getRegex();
            }
        }, differences, otherElement, parent);
        addDifference("URL Decode", new FieldGetterBoolean() {
            @Override
            public Boolean get(ResultField elem) {
                return elem.getUrlDecode();
            }
        }, differences, otherElement, parent);
    }
}
