package unnamed;

/**
 * A command that runs with the given parameters (AbstractNamedCommand).
 */
public abstract class Command {

    public abstract void execute(Object... params);
}
