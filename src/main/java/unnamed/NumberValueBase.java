package unnamed;

/**
 * Adds no members. It joins BaseStyleable with NumberProvider typed to Number.
 */
public abstract class NumberValueBase extends BaseStyleable implements NumberProvider<Number> {
}
