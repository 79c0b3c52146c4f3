package unnamed;

import com.cyteria.common.util.ToastUtil;

/**
 * Short toast, same as ToastUtil.showShortToast.
 */
public class ToastHelper {

    public static void show(String message) {
        ToastUtil.showShortToast(message);
    }
}
