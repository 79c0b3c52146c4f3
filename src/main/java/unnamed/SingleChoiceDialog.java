/*
 * Builds a new SingleChoiceAdapter, list view and dialog on each show(), using
 * DialogHelper.Builder for the title, the cancel button and the content view. The title and the
 * initially checked index come from the constructor, while the two labels are fixed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gender choice: the two labels R.string.male and R.string.female, with the given index marked.
 * Tapping a row closes the dialog and reports the row's label.
 */
public class SingleChoiceDialog {

    public interface ChoiceCallback {
        void onChoice(String result);
    }

    private final Context context;
    private final String title;
    private final int checked;
    private final ChoiceCallback callback;

    public SingleChoiceDialog(Context context, String title, int checked, ChoiceCallback callback) {
        this.context = context;
        this.title = title;
        this.checked = checked;
        this.callback = callback;
    }

    public void show() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.male));
        items.add(context.getString(R.string.female));
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(context, items);
        // checked is a row index: 0 marks the first label, 1 the second, and -1 or any other value
        // marks no row.
        adapter.setSelected(checked);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_list, null);
        ListView listView = view.findViewById(R.id.lv_start_dialog_list);
        listView.setAdapter(adapter);
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setView(view, null);
        // Cancel only dismisses, so the callback is not called.
        builder.setNegativeButton(context.getString(R.string.str_cancel), (d, which) -> d.dismiss());
        // The dialog is created before the item listener is set so that the listener can dismiss
        // it.
        android.app.Dialog dialog = builder.create();
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            adapter.setSelected(position);
            dialog.dismiss();
            if (callback != null) {
                // The callback gets the label text rather than the index; for example, tapping row
                // 1 reports the string of R.string.female.
                callback.onChoice(items.get(position));
            }
        });
        dialog.show();
    }
}
