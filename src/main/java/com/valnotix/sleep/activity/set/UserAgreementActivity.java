/*
 * Shows the user agreement by loading a per-language JSON asset into the content view, with
 * escaped line breaks and tabs expanded.
 */
package com.valnotix.sleep.activity.set;

import android.os.Bundle;
import android.widget.TextView;

import com.cyteria.common.util.JsonUtil;
import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import java.util.Locale;

public class UserAgreementActivity extends BaseActivity {
    public TextView agreementView;

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.str_user_agreement));
        initToolbar();

        agreementView = findViewById(R.id.tv_content);
        String language = Locale.getDefault().getLanguage();
        String file;
        // A stored language of "default" means the device locale is used. For example, device "en"
        // gives "values-en/user_agreement.json", while a stored "zh" gives
        // "values-zh/user_agreement.json".
        if(MMKVUtil.getLanguage().equals("default")) {
            file = "values-"+ language +"/user_agreement.json";
        } else {
            file = "values-"+ MMKVUtil.getLanguage() +"/user_agreement.json";
        }
        String content = JsonUtil.getJson(file, context);
        // Replaces the two-character sequences backslash-n and backslash-t with a real newline and
        // a real tab.
        content = content.replace("\\n", "\n");
        content = content.replace("\\t", "\t");
        agreementView.setText(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
    }
}
