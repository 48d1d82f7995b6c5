/*
 * Keeps one process-wide list of steps; execute adds a step before running it, and
 * CommandGroup.cancel takes a group out through remove. The listener hears onEmpty after clear,
 * even if nothing was held, and after remove only when that removal emptied the list.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit history of the single-photo editor: each executed step is run and kept in order.
 */
public class CommandManager {

    private static CommandManager instance;

    private List<CommandStep> history = new ArrayList<CommandStep>();
    private Listener listener;

    public interface Listener {
        void onEmpty();
    }

    /**
     * Created lazily on the first call.
     */
    public static synchronized CommandManager getInstance() {
        if (instance == null) {
            instance = new CommandManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void execute(CommandStep step) {
        if (step == null) {
            return;
        }
        history.add(step);
        step.execute();
    }

    public int getCount() {
        return history.size();
    }

    public void clear() {
        history.clear();
        if (listener != null) {
            listener.onEmpty();
        }
    }

    void remove(CommandStep step) {
        if (history.remove(step) && history.isEmpty() && listener != null) {
            listener.onEmpty();
        }
    }
}
