/* Stand-in for an ACCS SDK callback type (Aliyun/Taobao ACCS SDK, not served; the code names it unnamed.AccsCallback): only the members this app calls. */
package unnamed;

/**
 * Callback handed to the ACCS channel (passed through; no member is called).
 */
public interface AccsCallback {
}
