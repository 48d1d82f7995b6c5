package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps recorded as one history entry; they run in the order added.
 */
public class CommandGroup extends CommandStep {

    private List<CommandStep> steps = new ArrayList<CommandStep>();

    public CommandGroup() {
    }

    public void add(CommandStep step) {
        if (step != null) {
            steps.add(step);
        }
    }

    @Override
    void execute() {
        for (CommandStep step : steps) {
            step.execute();
        }
        super.execute();
    }

    /**
     * Takes the group back out of the history, its steps last to first.
     */
    @Override
    public void cancel() {
        for (int i = steps.size() - 1; i >= 0; i--) {
            steps.get(i).cancel();
        }
        steps.clear();
        CommandManager.getInstance().remove(this);
    }
}
