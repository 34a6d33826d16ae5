/*
 * Wraps a received message, parses it once with Util.getMessageAndCommand when constructed, and
 * exposes the parts as Tasker variables through annotated getters.
 */
package com.fenvolia.common.tasker;

public class AutoCommand {
    private String text;
    MessageAndCommand mc;

    public AutoCommand(String text) {
        this.text = text;
        mc = Util.getMessageAndCommand(text);
    }

    /**
     * getCommand and getCommands share the variable name comm, and at most one of them returns
     * non-null: one parsed command gives a single value, two or more give an array.
     */
    @TaskerVariable(Name = "comm", Label = "Command at the right of =:=, if there's only 1 =:=")
    public String getCommand() {
        if (mc != null && mc.getCommand().size() == 1)
            return mc.getCommand().get(0);

        return null;
    }

    @TaskerVariable(Name = "comm", Label = "Commands at the right of =:=, if there's more than 1 =:=", Multiple = true)
    public String[] getCommands() {

        if (mc != null && mc.getCommand().size() > 1)
            return mc.getCommand().toArray(new String[mc.getCommand().size()]);

        return null;
    }


    @TaskerVariable(Name = "message", Label = "The whole message that was received")
    public String getMessage() {

        // Trims the stored text in place, so later reads see the trimmed value.
        if (this.text != null)
            this.text = this.text.trim();
        return this.text;
    }

    public MessageAndCommand getMessageAndCommand() {
        return mc;
    }

    @TaskerVariable(Name = "par", Label = "Parameters at the left of =:=", Multiple = true)
    public String[] getParamaters() {
        if (mc != null)
            return mc.getCommandParams().toArray(new String[mc.getCommandParams().size()]);
        return null;
    }

    /**
     * Only the raw text changes; mc still holds the parse of the constructor's text.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.getMessage();
    }
}
