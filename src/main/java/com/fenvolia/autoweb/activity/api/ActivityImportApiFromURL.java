package com.fenvolia.autoweb.activity.api;

import app.rx.RxUtilsKt;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.util.DialogRx;

import kotlin.Unit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.io.TextStreamsKt;

public final class ActivityImportApiFromURL extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity context = this;
        RxUtilsKt.completableFromAction(() -> {
            try {
                String url = getIntent().getDataString();
                String jsonString = null;
                // The prefix check is case-sensitive (ignoreCase is false). A null data string
                // falls through to the URL fetch.
                if( url!=null && StringsKt.startsWith(url, "content://", false)) {
                    InputStream inputStream = getContentResolver().openInputStream(Uri.parse(url));
                    // If the content resolver gives no stream, jsonString stays null and nothing
                    // is imported.
                    if (inputStream != null) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8))) {
                            jsonString = TextStreamsKt.readText(reader);
                        }
                    }
                } else {
                    jsonString = FileUtils.fetchUrlText(context, url, (exception) -> {
                        Util.showToast(context, context.getString(R.string.message_couldnt_load_from_url));
                        DialogRx.showErrorMessage(MessageFormat.format(context.getString(R.string.apis_on_line_support_error), exception.toString()));
                    });
                }
                // Null covers both a failed fetch and an unreadable content URI. The finally block
                // still finishes the activity.
                if (jsonString == null) {
                    return Unit.INSTANCE;
                }

                ApiForDb.importApiSync(context, jsonString, "Url", true);
            } catch (Exception e) {
                DialogRx.handleError(e);
            } finally {
                finish();
            }
            return Unit.INSTANCE;
        });
    }
}
