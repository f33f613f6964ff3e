/*
 * A confirm dialog on the shared dialog_common layout, with its message and confirm text replaced
 * by the health-record strings. Cancel only closes it; confirm opens the record list and then
 * closes.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;
import bf.medical.vclient.functions.PatientDocListActivity;

/**
 * Shown on the home tab when the user has no health record yet: leads to the record list, where
 * one is created.
 */
public class CreateHealthRecordDialog extends Dialog {

    /**
     * The texts are set in onCreate, so they are already in place on the first show().
     */
    public CreateHealthRecordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the lookups below, or findViewById finds nothing.
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_message)).setText(R.string.create_health_record_tip);
        ((TextView) findViewById(R.id.tv_sure)).setText(R.string.create_health_record);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), PatientDocListActivity.class));
                dismiss();
            }
        });
    }
}
