package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

/**
 * One entry of the edit history. Running it hands its new value to its callback.
 */
public class CommandStep {

    private CommandCallbacks.Callback<Object> callback;

    public CommandStep() {
    }

    public void setCallback(CommandCallbacks.Callback<Object> callback) {
        this.callback = callback;
    }

    public Object getNewValue() {
        return null;
    }

    public Object getOldValue() {
        return null;
    }

    void execute() {
        if (callback != null) {
            callback.onExecute(getNewValue());
        }
    }

    void cancel() {
        if (callback != null) {
            callback.onCancel(getOldValue());
        }
    }
}
