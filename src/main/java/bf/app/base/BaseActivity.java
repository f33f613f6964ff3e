package bf.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bf.medical.vclient.dialog.ProgressDialog;

/**
 * Base of every screen: keeps the screen in {@link #context}, sets up a toolbar with a back button,
 * and shows the app's loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity context;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous listeners in subclasses can reach the screen as an Activity without
        // writing the class name.
        context = this;
    }

    /**
     * The toolbar becomes the action bar, without its own title (screens set theirs in a
     * TextView); its navigation button closes the screen.
     */
    protected void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showProgressDialog() {
        // Created on first use and then reused, so repeated calls never stack a second dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // A finishing screen gets no dialog, because showing one on a window being torn down can
        // throw.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window it belongs
        // to.
        hideProgressDialog();
        super.onDestroy();
    }
}
