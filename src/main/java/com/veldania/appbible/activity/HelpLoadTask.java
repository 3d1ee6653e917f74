/*
 * Loads the help list off the UI thread. doInBackground reads the help_info.txt asset line by line
 * as UTF-8 and trims each line, keeping file order. onPostExecute, back on the UI thread, stops
 * the progress popup and puts a HelpAdapter on the activity's list view.
 */
package com.veldania.appbible.activity;

import android.os.AsyncTask;

import com.veldania.appbible.custom.MyPopWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class HelpLoadTask extends AsyncTask {
    final HelpActivity activity;

    HelpLoadTask(HelpActivity activity) {
        this.activity = activity;
    }

    /**
     * 读取assets目录下的"help_info.txt"文件，把每一行去掉首尾空白后存入List中，每行以"="分隔标题与附加内容
     */
    private List loadHelpItems() {
        ArrayList arrayList = new ArrayList();

        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String line;
        try {
            is = activity.getResources().getAssets().open("help_info.txt");
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            while ((line = bufferedReader.readLine()) != null) {
                arrayList.add(line.trim());
            }
        } catch (Exception e) {
            // On a read error the lines read so far are still returned, so a failure yields a
            // partial or empty list rather than null.
            e.printStackTrace();
        } finally {
            // Closed from the outermost wrapper inward, each in its own try, so one failed close
            // does not skip the others.
            if (bufferedReader != null) {
                // 这个方法会抛出IOException, 这里捕获处理掉，使外界感应不到
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    protected final Object doInBackground(Object params[]) {
        return loadHelpItems();
    }

    protected final void onPostExecute(Object result) {
        List items = (List) result;
        // The popup is stopped whatever came back, including an empty list.
        MyPopWindow.stopPro(0L);
        // An empty list leaves the list view untouched. An adapter already set is kept, so running
        // the task again does not replace the shown items.
        if (items != null && items.size() > 0) {
            HelpAdapter helpAdapter = (HelpAdapter) activity.listView.getAdapter();
            if (helpAdapter == null) {
                helpAdapter = new HelpAdapter(activity, items);
                activity.listView.setAdapter(helpAdapter);
            }
        }
    }
}
