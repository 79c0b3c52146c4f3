/*
 * Forwards invalidation events from an Observable to an Invalidatable through a weak reference, so
 * listening does not keep the target reachable; once the target has been collected, the next event
 * removes this listener from its source instead.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Objects;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class BindingWeakRef implements InvalidationListener
{
	public final WeakReference<Invalidatable<?>> bindingRef;

	/**
	 * Creates binding weak ref.
	 *
	 * @param binding
	 * 		the binding
	 */
	public BindingWeakRef(Invalidatable<?> binding)
	{
		Objects.requireNonNull(binding, "Binding has to be specified.");
		bindingRef = new WeakReference<>(binding);
	}

	@Override
	public void invalidated(Observable e)
	{
		Invalidatable<?> binding = bindingRef.get();
		if (binding == null)
			e.removeListener(this);
		else
			binding.invalidate();
	}
}
