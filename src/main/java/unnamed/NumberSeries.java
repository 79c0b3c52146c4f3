package unnamed;

/**
 * An abstract NumberBase that also supplies Number values through NumberProvider.
 */
public abstract class NumberSeries extends NumberBase implements NumberProvider<Number> {}
