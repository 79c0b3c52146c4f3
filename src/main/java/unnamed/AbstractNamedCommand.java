/*
 * Base for commands identified by name rather than by parameters; the varargs execute entry point
 * always throws UnsupportedOperationException.
 */
package unnamed;

public abstract class AbstractNamedCommand extends Command {

    @Override
    public final void execute(Object... params) {
    	//不支持
        throw new UnsupportedOperationException();
    }

    /**
     * @return 此命令的名称。
     */
    public abstract String getName();

}
