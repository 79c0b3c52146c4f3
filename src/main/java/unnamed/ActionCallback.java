/*
 * Receives bind notifications for a request and key, either alone or together with a state result.
 */
package unnamed;

public interface ActionCallback {
  void onBind(Request<?> download, Key info);

  void onBindWithState(Request<?> download, Key info, Result<?> state);
}
