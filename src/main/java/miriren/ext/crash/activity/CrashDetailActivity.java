/*
 * Shows one crash report. The entry arrives as a serialized CrashBean extra, and LoadReportTask
 * reads its file in the background. The task's pre-execute step shows the progress views, and
 * doInBackground parses the file with Properties. onPostExecute then hides the progress, shows the
 * title plus the loaded text and stores that text on the activity's bean, which the share menu
 * item sends. The task holds the activity only through a weak reference and is cancelled in
 * onDestroy.
 */
package miriren.ext.crash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import miriren.ext.crash.R;
import miriren.ext.crash.bean.CrashBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Properties;

public class CrashDetailActivity extends BaseActivity {

    private CrashBean bean;

    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView textView;
    private WebView webView;
    private LoadReportTask task;

    public static void start(Context context, CrashBean item) {
        Intent intent = new Intent(context, CrashDetailActivity.class);
        // The "exception" key must match the one read back in onCreate; CrashBean travels as a
        // Serializable.
        intent.putExtra("exception", item);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crash_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        bean = (CrashBean) getIntent().getSerializableExtra("exception");
        setTitle(R.string.title_detail);
        getSupportActionBar().setSubtitle(bean.getTitle());

        textView = findViewById(R.id.textView);
        tvProgress = findViewById(R.id.tvProgress);
        progressBar = findViewById(R.id.progressBar);
        // The task starts only after the views are looked up, because its callbacks use them.
        task = new LoadReportTask(bean, this);
        task.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Cancelling with interruption means, by AsyncTask's contract, that onCancelled runs
            // instead of onPostExecute, so the views are not updated after destroy.
            task.cancel(true);
            task = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Shares bean.getMessage(), which onPostExecute sets to the loaded report text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, bean.getMessage());
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "分享列表"));
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Static nested class, so it holds no implicit reference to the activity; it reaches the
     * activity only through reference, which each callback checks for null before use.
     */
    public static class LoadReportTask extends AsyncTask<Void, Integer, String> {
        private WeakReference<CrashDetailActivity> reference;
        private CrashBean bean;

        public LoadReportTask(CrashBean bean, CrashDetailActivity activity) {
            this.bean = bean;
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            if (reference.get() != null) {
                reference.get().progressBar.setVisibility(View.VISIBLE);
                reference.get().tvProgress.setVisibility(View.VISIBLE);
                reference.get().textView.setVisibility(View.GONE);
            }
        }

        @Override
        public String doInBackground(Void... voids) {
            FileInputStream fis = null;
            String result = null;
            try {
                Properties properties = new Properties();
                fis = new FileInputStream(bean.getFilepath());
                // Properties.load parses key=value lines, and toString then renders them as one
                // "{key=value, ...}" string in no fixed order.
                properties.load(fis);
                result = properties.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (reference.get() != null) {
                    reference.get().finish();
                }
            } catch (IOException e) {
                if (reference.get() != null) {
                    reference.get().finish();
                }
            } finally {
                if (fis != null) {
                    // Errors on close are ignored, and result keeps whatever was loaded.
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
            return result;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (reference.get() != null) {
                reference.get().progressBar.setVisibility(View.GONE);
                reference.get().tvProgress.setVisibility(View.GONE);
                reference.get().textView.setVisibility(View.VISIBLE);
                // Shows the title line followed by the loaded text; the next line stores the same
                // text on the bean for sharing.
                reference.get().textView.setText(bean.getTitle() + "\n" + s);
                reference.get().bean.setMessage(s);
            }
        }
    }
}
