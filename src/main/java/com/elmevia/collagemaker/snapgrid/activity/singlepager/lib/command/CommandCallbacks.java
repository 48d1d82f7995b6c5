package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

/**
 * Callbacks a command step reports through.
 */
public class CommandCallbacks {

    /**
     * Told the value a step sets when it runs. Both methods do nothing unless overridden.
     */
    public static abstract class Callback<T> {

        public void onExecute(T newValue) {
        }

        public void onCancel(T oldValue) {
        }
    }
}
