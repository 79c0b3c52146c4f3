/*
 * Lets the user pick the app language from four rows. initView maps the code from
 * MMKVUtil.getLanguage to a preselected row. When AppState.isSaving is false, a tap on another row
 * asks for confirmation, then calls switchLanguage with that row's code and restarts through
 * AccountManager.
 */
package com.valnotix.sleep.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AppState;
import unnamed.ConfirmDialog;
import unnamed.SingleChoiceAdapter;

public class LanguageSettingsActivity extends BaseActivity {

    public ListView listView;
    public SingleChoiceAdapter languageAdapter;
    public String[] languageNames;

    @Override
    public void initView() {
        setTitleText(getString(R.string.str_language));
        initTitleBar();
        // The row order here fixes the index used both for preselecting and in onConfirm, so the
        // two mappings must change together.
        languageNames = new String[]{getString(R.string.str_default), "简体中文", "繁體中文", "English"};
        List<String> data = new ArrayList<String>();
        for (String name : languageNames) {
            data.add(name);
        }
        listView = findViewById(R.id.listview);
        languageAdapter = new SingleChoiceAdapter(getApplicationContext(), data);

        String language = MMKVUtil.getLanguage();

        // Codes map to rows as default 0, zh 1, zh-rTW 2 and en 3; any other stored code falls
        // back to row 0.
        if (language.equals("default")) {
            languageAdapter.setSelected(0);
        } else if (language.equals("zh")) {
            languageAdapter.setSelected(1);
        } else if (language.equals("zh-rTW")) {
            languageAdapter.setSelected(2);
        } else if (language.equals("en")) {
            languageAdapter.setSelected(3);
        } else {
            languageAdapter.setSelected(0);
        }

        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing, so no dialog opens and no
                // restart happens.
                if (languageAdapter.getSelected() == position) {
                    return;
                }
                // While a save is flagged as running, the switch is refused with a hint instead of
                // a dialog.
                if (AppState.isSaving) {
                    ToastUtil.showShortToast(getString(R.string.str_saving_hint));
                    return;
                }

                final ConfirmDialog dialog = new ConfirmDialog(mActivity, getString(R.string.str_is_switch_language), getString(R.string.str_switch_language_message), new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // position is the tapped row, captured by the listener; for example, row 2
                        // switches to zh-rTW before the restart.
                        switch (position) {
                            case 0:
                                switchLanguage("default");
                                break;
                            case 1:
                                switchLanguage("zh");
                                break;
                            case 2:
                                switchLanguage("zh-rTW");
                                break;
                            case 3:
                                switchLanguage("en");
                                break;
                            default:
                                switchLanguage("default");
                                break;
                        }
                        // Runs after switchLanguage for every position, including the default
                        // branch.
                        AccountManager.getInstance().restart(mActivity);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        initView();
    }
}
