/* Stand-in for an ACCS SDK configuration type (Aliyun/Taobao ACCS SDK, not served; obfuscated name kept as the code names it): only the members this app calls. */
package com.taobao.accs.data;

/**
 * Configuration handed to LruStringCache50 (no member of it is called).
 */
public class a_2 {
}
