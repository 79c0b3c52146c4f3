/*
 * Keeps only the first item, disposing the subscription and calling countDown; an error is
 * recorded only if no item arrived.
 */
package unnamed;

public final class FirstItemSubscriber<T> extends BlockingSingleSubscriber<T> {
  @Override
public void onError(Throwable throwable) {
    if (this.value == null) {
      this.error = throwable;
    }
    countDown();
  }
  
  @Override
public void onNext(T item) {
    if (this.value == null) {
      this.value = item;
      this.subscription.dispose();
      countDown();
    } 
  }
}
