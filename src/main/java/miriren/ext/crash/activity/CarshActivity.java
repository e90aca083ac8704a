/*
 * Lists the crash report files stored in the app's files directory and lets the user open or
 * delete them. onCreate wires the adapter's click callbacks. loadExceptionDatas then reads every
 * ".cr" file name into list, parsing a time and a throwable name from it, sorts the entries newest
 * first and calls notifyDataChange. Deleting one entry or all entries goes through a single reused
 * confirmation dialog, and operatePos records which entry its delete button acts on. The adapter
 * shares list, so each change to it is followed by notifyDataChange to refresh the rows and the
 * empty-state view.
 */
package miriren.ext.crash.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import miriren.ext.crash.R;
import miriren.ext.crash.adapter.CrashAdapter;
import miriren.ext.crash.bean.CrashBean;
import miriren.ext.crash.utils.LogUtils;
import miriren.ext.crash.utils.MyCrashHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CarshActivity extends BaseActivity {

    /**
     * Shown in place of recyclerView whenever list is empty.
     */
    private TextView tvEmpty;
    private RecyclerView recyclerView;

    /**
     * The same list instance is handed to the adapter in onCreate, so it is changed in place
     * (clear, add, remove) rather than replaced.
     */
    private List<CrashBean> list = new ArrayList<>();
    CrashAdapter adapter;

    /**
     * Built lazily by showDialog and reused across deletes; dismissDeleteDialog sets it to null,
     * so the next request builds a new one.
     */
    private AlertDialog deleteDialog;

    /**
     * Index of the entry the pending delete targets, or -1000 for all entries; it is set before
     * the dialog is shown and read by the dialog's delete button.
     */
    private int operatePos;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CarshActivity.class));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_crash;
    }

    public void notifyDataChange() {
        // Switches between the empty-state text and the list before refreshing the adapter.
        if (list.size() <= 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = findViewById(R.id.recycleView);
        tvEmpty = findViewById(R.id.tvEmpty);

        // Adapter positions are used directly as indices into list by both click callbacks.
        adapter = new CrashAdapter(list);
        adapter.setOnMyItemClickListener(new CrashAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                CrashDetailActivity.start(CarshActivity.this, list.get(pos));
            }

            @Override
            public void onDeleteClick(int pos) {
                deleteItem(pos);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Runs on the main thread as the last step of onCreate, after the adapter is attached.
        loadExceptionDatas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached after the activity is destroyed.
        dismissDeleteDialog();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Only deleteAll is handled here; any other item, including the home/up button, falls
        // through to the superclass.
        if (itemId == R.id.deleteAll) {
            deleteAllItem();
        }
        return super.onOptionsItemSelected(item);
    }

    private void  deleteAllItem() {
        // -1000 can never be a valid list index, so the dialog's delete button reads it as "delete
        // everything".
        operatePos = -1000;
        showDialog("是否删除全部记录？");
    }

    private void deleteItem(int pos) {
        // Out-of-range positions are ignored and no dialog is shown.
        if (pos < 0 || pos >= list.size()) {
            return;
        }
        operatePos = pos;
        // The message shows a 1-based position, so pos 0 asks about record 1.
        showDialog("是否删除第" + (pos + 1) + "条记录？");
    }

    private void dismissDeleteDialog() {
        Dialog dialog = deleteDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // With the field cleared, showDialog builds a fresh dialog next time.
        deleteDialog = null;
    }



    /**
     * 从本地存储器加载
     */
    private void loadExceptionDatas() {
        // Clearing first lets the method run again without duplicating entries.
        list.clear();
        File dir = getApplicationContext().getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(MyCrashHandler.CRASH_REPORTER_EXTENSION);
            }
        };

        // Only the ".cr" crash reports become entries. dir.list() can return null, which would
        // throw in the loop.
        String[] files = dir.list(filter);
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (String f : files) {
            // Defaults for a name that holds no time: time 0 and the raw file name, which sorts
            // it to the end.
            long timeMillis = 0L;
            String time = f;
            // Stays empty when the name has no bracketed part.
            String throwable = "";
            try {
                if (f.contains("-")) {
                    // Takes the text between the last '-' and the last '.' (".cr"), for example
                    // "crash[a-b.c]-1700000000000.cr" gives "1700000000000" as epoch milliseconds,
                    // whatever '-' or '.' the message holds.
                    String timeText = f.substring(f.lastIndexOf("-") + 1, f.lastIndexOf("."));
                    try {
                        timeMillis = Long.parseLong(timeText);
                        time = simpleDateFormat.format(new Date(timeMillis));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Takes the text between the first '[' and the first ']', so
                // "crash[a-b.c]-1700000000000.cr" gives "a-b.c". If ']' comes before '[',
                // substring throws and the outer catch leaves throwable empty, while the time
                // parsed above is kept.
                if (f.contains("[") && f.contains("]")) {
                    throwable = f.substring(f.indexOf("[") + 1, f.indexOf("]"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The full path is stored so the delete handlers and the detail screen can open the
            // file later.
            CrashBean bean = new CrashBean(time, timeMillis, throwable, dir.getAbsolutePath() + "/" + f);
            list.add(bean);
            LogUtils.e(bean.toString());
        }

        // 按时间倒序排列
        list.sort(new Comparator<CrashBean>() {
            @Override
            public int compare(CrashBean crashBean, CrashBean t1) {
                // The reversed argument order (t1 first) gives descending time, newest first.
                return Long.compare(t1.getTime(), crashBean.getTime());
            }
        });
        notifyDataChange();
    }

    private void showDialog(String message) {
        // The builder's fixed message is always replaced by setMessage below, so one dialog serves
        // both single and bulk deletes.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("是否删除该记录")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissDeleteDialog();
                        }
                    })
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // With -1000, every listed file is deleted and the list is emptied;
                            // otherwise only the file at operatePos is deleted and its entry
                            // removed. Either way notifyDataChange refreshes the rows and the
                            // empty view.
                            if (operatePos == -1000) {
                                for (CrashBean bean : list) {
                                    File f = new File(bean.getFilepath());
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                                list.clear();
                            } else {
                                CrashBean bean = list.get(operatePos);
                                File f = new File(bean.getFilepath());
                                if (f.exists()) {
                                    f.delete();
                                }
                                list.remove(operatePos);
                            }

                            notifyDataChange();

                        }
                    })
                    .create();
        }
        deleteDialog.setMessage(message);
        deleteDialog.show();
    }
}
