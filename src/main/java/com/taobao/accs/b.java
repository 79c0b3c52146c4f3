/*
 * Declares five methods: three take a Context and an ACCSManager.AccsRequest and return a String,
 * one takes four strings, a short and an Integer-keyed map, and one takes an AccsCallback.
 */
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.TaoBaseService;

import java.util.Map;

import unnamed.AccsCallback;

public interface b {

    String a(Context context, ACCSManager.AccsRequest request, TaoBaseService.ExtraInfo extraInfo);

    String d(Context context, ACCSManager.AccsRequest request);

    void b(String value1, String value2, String value3, short code, String value4, Map<Integer, String> values);

    void c(AccsCallback callback);

    String e(Context context, ACCSManager.AccsRequest request, String value, boolean flag);
}
