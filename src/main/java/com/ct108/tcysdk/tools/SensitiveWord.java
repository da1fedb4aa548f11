/*
 * Keeps the sensitive word list in memory and masks matches in text. InitializationWork first
 * loads the saved JSON array from app storage. If the preferences flag isDownload is set and a URL
 * is stored, it then fetches a new list asynchronously, saves it and swaps it in. filterInfo
 * replaces each word with stars of the same length.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.tcysdk.http.base.HttpUtils;
import com.ct108.tcysdk.http.base.JsonCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 敏感词过滤：词库地址由ActionGetSensitiveWord保存在"Sensitiveword"中，有新版本（isDownload）时
 * 下载一次，保存到本地文件；发送的文本中的敏感词换成*
 */
public class SensitiveWord {
    private static final String WORDS_FILE = "sensitiveword.json";
    private static SensitiveWord instance;
    /**
     * The list is replaced as a whole, never changed in place. volatile makes a swap from the
     * download callback visible to filterInfo on other threads.
     */
    private volatile List<String> words = new ArrayList<String>();

    public static synchronized SensitiveWord getInstance() {
        if (instance == null) {
            instance = new SensitiveWord();
        }
        return instance;
    }

    /**
     * 载入本地词库；若有新版本，下载后替换
     */
    public void InitializationWork(Context context) {
        final File file = new File(context.getFilesDir(), WORDS_FILE);
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                // The buffer is sized to the whole file, which is then read in one string.
                byte[] bytes = new byte[(int) file.length()];
                int n = 0;
                // read can return fewer bytes than asked for, so the loop runs until the buffer is
                // full.
                while (n < bytes.length) {
                    n += in.read(bytes, n, bytes.length - n);
                }
                in.close();
                // Any read or parse error is logged, and the list stays as it was, empty on first
                // use.
                setWords(new JSONArray(new String(bytes, "utf-8")));
            } catch (Exception e) {
                LogTcy.LogE("sensitive words not readable", e);
            }
        }
        final SharedPreferences preferences = context.getSharedPreferences("Sensitiveword", Context.MODE_PRIVATE);
        String url = preferences.getString("url", "");
        // The download runs only when the flag is set and the URL is non-empty.
        if (preferences.getBoolean("isDownload", false) && !url.equals("")) {
            HttpUtils.getResult(url, new JsonCallBack() {
                @Override
                public void onFinish(int statecode, String msg, JSONObject jsonObj) {
                    // A null response or a missing "Data" array counts as a failure, the same as a
                    // nonzero state code.
                    JSONArray list = jsonObj == null ? null : jsonObj.optJSONArray("Data");
                    if (statecode != 0 || list == null) {
                        LogTcy.LogW("sensitive words not loaded: " + msg);
                        return;
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(list.toString().getBytes("utf-8"));
                        out.close();
                        setWords(list);
                        // The flag is cleared only after the file is written and the list swapped,
                        // so a failed save tries the download again on the next initialisation.
                        preferences.edit().putBoolean("isDownload", false).commit();
                    } catch (Exception e) {
                        LogTcy.LogE("sensitive words not saved", e);
                    }
                }
            });
        }
    }

    private void setWords(JSONArray list) throws JSONException {
        List<String> loaded = new ArrayList<String>();
        for (int i = 0; i < list.length(); i++) {
            // Empty entries are dropped before they reach filterInfo.
            if (!list.getString(i).equals("")) {
                loaded.add(list.getString(i));
            }
        }
        words = loaded;
    }

    /**
     * 把文本中的敏感词换成同样长度的*
     */
    public String filterInfo(String text) {
        // Words are applied in list order against the already masked text. With words "ab" and
        // "bc", "abc" becomes "**c", because "bc" no longer matches.
        for (String word : words) {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                stars.append('*');
            }
            text = text.replace(word, stars);
        }
        return text;
    }
}
