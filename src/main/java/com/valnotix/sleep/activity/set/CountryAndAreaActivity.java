/*
 * Lists a fixed set of region names in a ListView. onCreate inflates the layout and wires the back
 * view to reset the AccountManager singleton. initView then copies areaNames into a list and
 * passes it to TextListAdapter.
 */
package com.valnotix.sleep.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valnotix.sleep.activity.BaseActivity;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.TextListAdapter;

public class CountryAndAreaActivity extends BaseActivity  {

    public TextListAdapter countryAdapter;
    public String[] areaNames={"阿富汗","阿根廷","阿拉伯联合酋长国","中国大陆（当前）"};
    public ListView listView;
    @Override
    public void initView() {
        // The list is a fresh ArrayList copy, in areaNames order, so the adapter does not share
        // the array.
        List<String> data = new ArrayList<String>();
        for (String name:areaNames){
            data.add(name);
        }
        listView = findViewById(R.id.listview);
        countryAdapter=new TextListAdapter(getApplicationContext(),data);
        listView.setAdapter(countryAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_and_area);

        // The listener only calls reset; it does not call finish itself.
        View rootView=findViewById(R.id.backBtn_myPatch);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance().reset();
            }
        });

        initView();
    }
}
