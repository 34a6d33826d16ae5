/*
 * Describes one endpoint input: its default value, where it is placed, how it is entered, its
 * order, and nested body, file and option settings. Most getters store a default on first read, so
 * a parameter never reports null for its placement, input type, configurable flag or nested
 * objects. The ApiBase hooks compare the scalar fields and the options. Merging folds this
 * parameter's options into the other parameter, which becomes the merged result.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;

public class Parameter extends ApiBase<Parameter> {
    private String defaultValue;
    private ParameterType parameterType;
    private Boolean shouldBeConfigurable;
    private ParameterInputType inputType;
    /**
     * Kept as text. Endpoint.getAllParameters parses it only when sorting inputs.
     */
    private String order;
    private Body body;
    private File file;
    private ParameterOptions options;

    public Body getBody() {
        if (body == null) {
            body = new Body();
        }
        return body;
    }

    public String getDefaultValue() {
        // Carriage returns are dropped on both read and write, so "a\r\nb" is stored and returned
        // as "a\nb". Inputs that differ only in line endings therefore compare as equal.
        if (defaultValue != null) {
            defaultValue = defaultValue.replace("\r", "");
        }
        return defaultValue;
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Input;
    }

    public File getFile() {
        if (file == null) {
            file = new File();
        }
        return file;
    }

    public ParameterInputType getInputType() {
        // An unset input type reads as text and is stored.
        if (inputType == null) {
            inputType = ParameterInputType.text;
        }
        return inputType;
    }

    public ParameterOptions getOptions() {
        if (options == null) {
            options = new ParameterOptions();
        }
        return options;
    }

    public String getOrder() {
        return order;
    }

    public ParameterType getParameterType() {
        // An unset placement reads as Path and is stored.
        if (parameterType == null) parameterType = ParameterType.Path;
        return parameterType;
    }

    public Boolean getShouldBeConfigurable() {
        // Inputs are configurable unless explicitly set to false.
        if (shouldBeConfigurable == null) shouldBeConfigurable = true;
        return shouldBeConfigurable;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue != null ? defaultValue.replace("\r", "") : defaultValue;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setInputType(ParameterInputType inputType) {
        this.inputType = inputType;
    }

    public void setOptions(ParameterOptions options) {
        this.options = options;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setParameterType(ParameterType parameterType) {
        this.parameterType = parameterType;
    }

    public void setShouldBeConfigurable(Boolean shouldBeConfigurable) {
        this.shouldBeConfigurable = shouldBeConfigurable;
    }

    @Override
    protected void addDifferencesSpecific(Differences differences, Parameter other, ArrayList<String> path) {
        addDifference("Default Value", new FieldGetterString() {
            @Override
            public String get(Parameter api) {
                return api.getDefaultValue();
            }
        }, differences, other, path);
        addDifference("Configurable", new FieldGetterBoolean() {
            @Override
            public Boolean get(Parameter api) {
                return api.getShouldBeConfigurable();
            }
        }, differences, other, path);
        addDifference("Parameter Type", new FieldGetterString() {
            @Override
            public String get(Parameter api) {
                return api.getParameterType().name();
            }
        }, differences, other, path);
        addDifference("Input Type", new FieldGetterString() {
            @Override
            public String get(Parameter api) {
                return api.getInputType().name();
            }
        }, differences, other, path);
        addDifference("Order", new FieldGetterString() {
            @Override
            public String get(Parameter api) {
                return api.getOrder();
            }
        }, differences, other, path);

        // Options are compared after the scalar fields. This call runs on other's options and
        // takes this parameter's options as the argument.
        other.getOptions().addDifferences(differences, getOptions(), path);
    }


    @Override
    protected Parameter mergeSpecific(Parameter other) {
        // Other is returned as the merged parameter, so its options absorb this parameter's
        // options. This method changes no other field on either side.
        other.getOptions().merge(getOptions());
        return other;
    }
}
