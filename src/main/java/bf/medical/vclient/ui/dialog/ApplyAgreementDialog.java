/*
 * Shows the agreement prompt as a modal dialog. onCreate fills one text with two clickable titles
 * built by setLink and wires the two buttons. Each button dismisses the dialog first and then
 * reports to the listener set by setListener. The listener is read only when a button is tapped,
 * so setListener works before or after show().
 */
package bf.medical.vclient.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;
import bf.medical.vclient.ui.web.WebActivity;

import com.zenlevio.toolslib.network.HttpIp;

/**
 * The service agreement and privacy policy, asked on the first start: the user agrees (onSure)
 * or declines (onCancel). Back and taps outside don't close it; the two titles open their pages.
 */
public class ApplyAgreementDialog extends Dialog {

    private OnDialogEventListener mListener;

    public ApplyAgreementDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loing_agreement);
        TextView tvContent = findViewById(R.id.tv_content);
        String hint = "　　请你务必认真阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了完成咨询、内容分享等服务，我们需要获取读写、相机访问、通知等权限。\n" +
            "　　你可通过阅读《用户服务协议》和《隐私保护政策》了解详细信息。如你同意，请点击“同意”开始我们的服务。";
        // The spannable is built from the same hint string that setLink searches, so the offsets
        // it finds match the spans it sets.
        SpannableString ss = new SpannableString(hint);
        setLink(ss, hint, "《用户服务协议》", HttpIp.url_getAgreeUrl);
        setLink(ss, hint, "《隐私保护政策》", HttpIp.url_getPrivacyUrl);
        tvContent.setText(ss);
        // ClickableSpan taps reach onClick only through LinkMovementMethod; without it the titles
        // are coloured but do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvSure = findViewById(R.id.tv_sure);
        tvCancel.setText("不同意");
        tvSure.setText("同意");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes before the listener runs. With no listener set, a tap only
                // closes the dialog.
                dismiss();
                if (mListener != null)
                    mListener.onCancel();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.onSure();
            }
        });
    }

    /**
     * Makes the first occurrence of title in text a link that opens url in WebActivity, with the
     * title as the page title.
     */
    private void setLink(SpannableString ss, String text, final String title, final String url) {
        // A title that is not in the text leaves it plain, rather than passing a negative start to
        // setSpan, which would throw.
        int start = text.indexOf(title);
        if (start < 0) {
            return;
        }
        // The span covers start up to start plus the title length, end excluded: an 8-character
        // title found at index 40 covers indices 40 to 47.
        ss.setSpan(new ClickableSpan() {
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.bluesky));
                ds.setUnderlineText(false);
            }

            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        }, start, start + title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns this so the calls can be chained, as in new
     * ApplyAgreementDialog(ctx).setListener(l).show().
     */
    public ApplyAgreementDialog setListener(OnDialogEventListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnDialogEventListener {
        void onSure();

        void onCancel();
    }
}
