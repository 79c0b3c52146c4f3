/*
 * Shows the privacy policy by reading a plain-text asset into the content TextView when the view
 * is set up.
 */
package com.valnotix.sleep.activity.set;

import android.os.Bundle;
import android.widget.TextView;

import com.cyteria.common.util.MMKVUtil;
import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PrivacyPolicyActivity extends BaseActivity {

    public TextView policyView;

    /**
     * Opens the asset with try-with-resources so the stream is closed. Any failure is printed and
     * an empty string is returned, which leaves the view blank.
     */
    public final String readAsset(String fileName) {
        try (InputStream in = getAssets().open(fileName)) {
            return readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads line by line and appends a newline after each line, so line endings become "\n" and
     * non-empty text always ends with one; for example "a\r\nb" becomes "a\nb\n".
     */
    public final String readStream(InputStream inStream) throws Exception {
        InputStreamReader inputStreamReader = null;
        inputStreamReader = new InputStreamReader(inStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.str_privacy_policy));
        initToolbar();

        policyView = findViewById(R.id.tv_content);
        if("default".equals(MMKVUtil.getLanguage())) {
            Locale.getDefault().getLanguage();
        }
        // The asset path is fixed and does not depend on the stored language.
        String file = "values/xdk_privacy.txt";
        String content = readAsset(file);
        new StringBuilder().append("initView: ").append(content);
        policyView.setText(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initView();
    }
}
