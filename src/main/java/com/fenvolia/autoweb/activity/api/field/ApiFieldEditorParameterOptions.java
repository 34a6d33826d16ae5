/*
 * Edits a ParameterOptions list as text, with one option per line written as id:name.
 */
package com.fenvolia.autoweb.activity.api.field;

import com.fenvolia.autotools.common.api.ParameterOption;
import com.fenvolia.autotools.common.api.ParameterOptions;

public class ApiFieldEditorParameterOptions extends ApiFieldEditorStringBase<ParameterOptions> {
    public ApiFieldEditorParameterOptions() {
        super(ParameterOptions.class);
    }

    @Override
    protected String getValueToSetOnEditText(ParameterOptions value) {
        // For example, the options (a, Alpha) and (b, Beta) become "a:Alpha\nb:Beta", with no
        // trailing newline.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (ParameterOption option : value) {
            if (i > 0) {
                builder.append("\n");
            }
            builder.append(option.getId());
            builder.append(":");
            builder.append(option.getName());
            i++;
        }
        return builder.toString();
    }

    @Override
    protected ParameterOptions getValueToSetOnObject(String value) {
        ParameterOptions parameterOptions = new ParameterOptions();
        String[] optionStrings = value.split("\n");
        // Text made only of newlines splits into no parts and returns null. Empty text splits into
        // one empty line, which is skipped, and gives an empty list.
        if (optionStrings.length == 0 ) return null;
        for (String optionString : optionStrings) {
            String[] parts = optionString.split(":");
            // A line is dropped unless splitting it on ":" gives exactly two parts. So "a", "a:"
            // and "a:b:c" all add nothing.
            if (parts.length != 2) continue;
            ParameterOption parameterOption = new ParameterOption();
            parameterOption.setId(parts[0]);
            parameterOption.setName(parts[1]);
            parameterOptions.add(parameterOption);
        }
        return parameterOptions;
    }
}
